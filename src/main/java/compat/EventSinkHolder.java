/*
 * Hands out a shared EventSink, which the static initializer sets to a no-op sink; the field is
 * volatile.
 */
package compat;

public abstract class EventSinkHolder {
   private static final EventSink NO_OP_EVENT_SINK = new NoOpEventSink((EventSinkOptions)null);
   private static volatile EventSink instance;

   public static EventSink getInstance() {
      return instance;
   }

   static {
      instance = NO_OP_EVENT_SINK;
   }
}
