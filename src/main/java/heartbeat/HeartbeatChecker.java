/*
 * Interface for asking whether a heartbeat is due for a tag. The nested enum gives each possible
 * answer a fixed integer code from 0 to 3.
 */
package heartbeat;

public interface HeartbeatChecker {
   HeartbeatType checkHeartbeat(String tag);

   public static enum HeartbeatType {
      NONE(0),
      SDK(1),
      GLOBAL(2),
      COMBINED(3);

      private final int code;

      private HeartbeatType(final int code) {
         this.code = code;
      }

      public int getCode() {
         return this.code;
      }
   }
}
