/*
 * Builds store links from the app's package name when the class loads, which needs
 * MyApp.appContext already set.
 */
package app.util;

import main.MyApp;

public abstract class StoreLinks {
    public static int REQUEST_CODE = 101;
    public static String WEB_STORE_URL = "https://market.android.com/details?id=" + MyApp.appContext.getPackageName();
    public static String MARKET_URL = "market://details?id=" + MyApp.appContext.getPackageName();
}
