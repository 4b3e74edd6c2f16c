/*
 * Static wrapper around the app's default SharedPreferences, reached through the application
 * context. It offers typed put and get methods and the shared key names. Every put writes through
 * commit, so the value is on disk when the call returns.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import main.MyApp;

public abstract class PreferenceStore {
    /**
     * Key names are public, non-final fields. Changing one at run time changes where later reads
     * and writes go, and values stored under the old name are not moved.
     */
    public static String CONTENTS_DB_VERSION_KEY = "ContentsDBVer";
    public static String COMMENT_NAME_KEY = "CommentName";
    public static String MEIGEN_FONT_SIZE_KEY = "MeigenFontSize";
    public static String BACK_COUNT_KEY = "BackCount";

    public static String FINISH_COUNT_KEY = "FinishCount";
    public static String REVIEW_MOVE_KEY = "ReviewMove";
    public static String UUID_KEY = "UUIDKey";
    public static String COMMENT_FLAG_KEY = "CommentFlg";
    public static String SERVER_URL_KEY = "ServerUrl";

    /**
     * MyApp.appContext must be set before the first call, since every read and write goes through
     * here.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
    }

    /**
     * commit blocks the calling thread on the disk write, and its boolean result is discarded.
     */
    public static void putBoolean(String key, boolean value) {
        PreferenceStore.getPreferences()
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    public static void putInt(String key, int value) {
        PreferenceStore.getPreferences()
                .edit()
                .putInt(key, value)
                .commit();
    }

    public static void putFloat(String key, float value) {
        PreferenceStore.getPreferences()
                .edit()
                .putFloat(key, value)
                .commit();
    }

    public static void putString(String key, String value) {
        PreferenceStore.getPreferences()
                .edit()
                .putString(key, value)
                .commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceStore.getPreferences()
                .getBoolean(key, defValue);
    }

    /**
     * Returns defValue when the key is absent. A value stored under the key with another type
     * makes the getter throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return PreferenceStore.getPreferences()
                .getInt(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return PreferenceStore.getPreferences()
                .getFloat(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return PreferenceStore.getPreferences()
                .getString(key, defValue);
    }

    /**
     * The address of a page of the quotes server: the base URL stored under SERVER_URL_KEY, or the
     * given one, followed by the page.
     */
    public static String getServerUrl(String page) {
        // The page is appended with no separator, so the stored base must end with '/' for pages
        // to fall under it.
        return getString(SERVER_URL_KEY, "https://quotes.example/meigen/") + page;
    }
}
