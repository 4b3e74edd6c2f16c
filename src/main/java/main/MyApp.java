package main;

import app.util.AdManager;

import android.content.Context;
import androidx.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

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

        // No Firebase content provider is declared to do this, so the app sets up the default
        // FirebaseApp itself, from its own resources (google_app_id and the rest).
        FirebaseApp.initializeApp(this);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // In-app defaults, used until a fetch brings other values: AdManager divides by
        // interstitial_interval.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();

        AdManager.initialize(getApplicationContext());
    }
}
