/*
 * Handler that runs on the looper passed to its constructor. It also keeps the main looper in a
 * field, which may be a different looper.
 */
package compat;

import android.os.Handler;
import android.os.Looper;

public class MainLooperHandler extends Handler {
   private final Looper mainLooper = Looper.getMainLooper();

   public MainLooperHandler(final Looper looper) {
      super(looper);
   }

   public MainLooperHandler(final Looper looper, final Callback callback) {
      super(looper, callback);
   }
}
