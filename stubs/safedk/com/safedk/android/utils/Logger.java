// Stand-in for the SafeDK SDK's logger, which no registry serves: writes through android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
