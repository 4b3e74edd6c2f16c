/*
 * Shows ads through the AppLovin MAX SDK. Banners loaded by loadBanner and showExitDialog all
 * report to one logging listener. Interstitials take two steps: maybeLoadInterstitial keeps a
 * stored back counter and starts loading an interstitial on every Nth call, with N taken from
 * remote config. showInterstitial later shows that ad if it is ready, and otherwise finishes the
 * activity. Both steps share the interstitialAd field on the single static instance.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdManager {
    private final static AdManager INSTANCE = new AdManager();

    /**
     * Shared by every banner this class loads. Each callback only logs the ad or the error, so a
     * failed banner load is not retried here.
     */
    private final MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) {
            AppUtils.log(ad.toString());
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            AppUtils.log(ad.toString());
        }

        @Override
        public void onAdLoaded(final MaxAd ad) {
            AppUtils.log(ad.toString());
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            AppUtils.log(ad.toString());
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            AppUtils.log(ad.toString());
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            AppUtils.log(ad.toString());
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            AppUtils.log(error.toString());
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            AppUtils.log(error.toString());
        }
    };
    /**
     * Replaced or cleared on each maybeLoadInterstitial call, so showInterstitial sees only the ad
     * started by the latest call.
     */
    private MaxInterstitialAd interstitialAd;

    public static void initialize(Context context) {
        // The mediation provider and mute setting are applied on the SDK instance before
        // initializeSdk is called. The completion callback only logs the configuration.
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider("max");
        sdk.getSettings()
                .setMuted(true);
        AppLovinSdk.initializeSdk(context, AdManager::onSdkInitialized);
    }

    private static void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AppUtils.log(configuration.toString());
    }

    /**
     * Matches the dialog click listener shape so the exit dialog's positive button can finish the
     * activity; dialog and which are ignored.
     */
    private static void finishActivity(Activity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    public static void maybeLoadInterstitial(final Activity activity) {
        final AdManager manager = INSTANCE;
        // Cleared first, so an interstitial left from an earlier call is not shown after a call
        // that does not load a new one.
        manager.interstitialAd = null;
        final long interstitialInterval = FirebaseRemoteConfig.getInstance()
                .getLong("interstitial_interval");
        // The counter starts at 1 when nothing is stored. It is raised by one at the end of each
        // call, whether or not an ad is loaded.
        final int backCount = PreferenceStore.getInt(PreferenceStore.BACK_COUNT_KEY, 1);
        // The interval must be non-zero because the counter is taken modulo it. With an interval
        // of 3, stored counts 3, 6 and 9 load an ad while 4 and 5 do not. An interval of 1 loads
        // on every call.
        if (backCount != 0 && backCount % interstitialInterval == 0) {
            final String interstitialAdUnitId = activity.getResources()
                    .getString(2131886173);
            manager.interstitialAd = new MaxInterstitialAd(interstitialAdUnitId, activity);
            manager.interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    AppUtils.log(ad.toString());
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    AppUtils.log(ad.toString());
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    AppUtils.log(ad.toString());
                    // Finishing here, once the user closes the ad, is what lets showInterstitial
                    // put off the exit until the ad is gone.
                    activity.finish();
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    AppUtils.log(ad.toString());
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    AppUtils.log(error.toString());
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    AppUtils.log(error.toString());
                    activity.finish();
                }
            });
            // Loading is asynchronous, which is why showInterstitial checks isReady instead of
            // assuming the load has finished.
            manager.interstitialAd.loadAd();
        }
        PreferenceStore.putInt(PreferenceStore.BACK_COUNT_KEY, backCount + 1);
    }

    public static void showExitDialog(Activity activity) {
        // アラートダイアログのビューを作成
        View dialogView = activity.getLayoutInflater()
                .inflate(2131558464, null);
        // バナー広告を読み込み
        MaxAdView adView = dialogView.findViewById(2131361862);
        adView.setListener(INSTANCE.bannerListener);
        adView.loadAd();
        // アラートダイアログを生成
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setTitle("終了しますか？")
                .setView(dialogView)
                .setPositiveButton("\u7d42\u4e86", (dialog, which) -> AdManager.finishActivity(activity, dialog, which))
                .setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", null);
        // The positive button finishes the activity through finishActivity. The negative button
        // has no listener and only dismisses the dialog.
        alertDialogBuilder.create()
                .show();
    }

    public static void loadBanner(Activity activity, int target) {
        // target must be the id of a MaxAdView in the activity's current layout; loading starts at
        // once.
        MaxAdView adView = activity.findViewById(target);
        adView.setListener(INSTANCE.bannerListener);
        adView.loadAd();
    }

    public static void showInterstitial(Activity activity) {
        AdManager manager = INSTANCE;
        // With no interstitial, or one still loading, the activity finishes immediately. Otherwise
        // it finishes in onAdHidden, or in onAdDisplayFailed when the ad cannot be shown.
        if (manager.interstitialAd != null && manager.interstitialAd.isReady()) {
            manager.interstitialAd.showAd();
        } else {
            activity.finish();
        }
    }
}
