/*
 * Supplies the heartbeat payload as an asynchronous Task of its encoded string.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartbeatTaskSource {
   Task getHeartbeatsTask();
}
