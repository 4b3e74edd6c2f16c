/*
 * An EventSink with no behavior; the options passed in are ignored.
 */
package compat;

final class NoOpEventSink implements EventSink {
   NoOpEventSink(final EventSinkOptions options) {
   }
}
