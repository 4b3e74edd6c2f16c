/*
 * Checks the POST_NOTIFICATIONS permission for a fragment, reports whether a rationale should be
 * shown, and registers the app's notification channels. createNotificationChannels registers a
 * default-importance channel and a high-importance channel. Each has private lock-screen
 * visibility and badges, and a test channel is added in debuggable builds.
 */
package app.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class NotificationChannels {

    /**
     * requireContext throws if the fragment is not attached, so call this only while it is.
     */
    public static boolean hasNotificationPermission(Fragment fragment) {
        return ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowPermissionRationale(Fragment fragment) {
        return fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Each channel uses the same string resource as both its id and its user-visible name.
     * Registering an id that already exists does not reset an importance the user has changed, so
     * repeated calls keep the user's setting.
     */
    public static void createNotificationChannels(Fragment fragment) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(fragment.requireContext());
        NotificationChannel defaultChannel = new NotificationChannel(fragment.getString(2131886369),
                fragment.getString(2131886369),
                NotificationManager.IMPORTANCE_DEFAULT);
        defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        defaultChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(defaultChannel);

        NotificationChannel highChannel = new NotificationChannel(fragment.getString(2131886370),
                fragment.getString(2131886370),
                NotificationManager.IMPORTANCE_HIGH);
        highChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // バッジ表示するか
        highChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(highChannel);

        // Added only when the build is debuggable, so release builds register two channels.
        if (AppUtils.isDebuggable()) {
            NotificationChannel testChannel = new NotificationChannel("\u30c6\u30b9\u30c8", "\u30c6\u30b9\u30c8", NotificationManager.IMPORTANCE_DEFAULT);
            testChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            testChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(testChannel);
        }
    }
}
