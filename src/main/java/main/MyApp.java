package main;

import app.util.AdManager;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.remoteconfig.a_2;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import config.RemoteConfigSettings;

import db.CategoryDao;

public class MyApp extends MultiDexApplication {

    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lmain/MyApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // Assigned before the initializers below run, so the static context is already set while
        // they execute.
        appContext = getApplicationContext();

        CategoryDao.initialize();

        a_2 remoteConfig = a_2.i();
        RemoteConfigSettings configSettings =
            new RemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.r(configSettings);
        remoteConfig.h();

        AdManager.initialize(getApplicationContext());
    }
}
