package com.norvavia.mapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norvavia.mapp";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 134;
    public static final String VERSION_NAME = "1.3.4";
}
