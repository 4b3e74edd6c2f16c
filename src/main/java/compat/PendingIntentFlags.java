/*
 * Gives FLAG_MUTABLE from API 31 on and 0 before it, so OR-ing it into flags changes nothing on
 * older versions.
 */
package compat;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags {
   public static final int FLAG_MUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
