// Stand-in for the SafeDK SDK's start-up bridge, which no registry serves: does nothing.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
