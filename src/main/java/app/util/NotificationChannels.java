package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class NotificationChannels {

    public static final boolean hasNotificationPermission(Fragment $this$hasNotificationPermission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission($this$hasNotificationPermission.requireContext(), "android.permission.POST_NOTIFICATIONS") == 0;
    }

    public static final boolean shouldShowPermissionRationale(Fragment $this$shouldShowPermissionRationale) {
        return $this$shouldShowPermissionRationale.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
    }

    /**
     * Constructs NotificationChannel directly, which requires API 26. Re-creating an existing ID
     * keeps the importance the user already has, so changes to importance here do not reach
     * existing installs.
     */
    public static final void createNotificationChannels(Fragment $this$createNotificationChannels) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from($this$createNotificationChannels.requireContext());
        // The same string resource is both the channel ID and its visible name. Changing the text
        // creates a new channel.
        NotificationChannel channel = new NotificationChannel($this$createNotificationChannels.getString(2131886369),
                $this$createNotificationChannels.getString(2131886369),
                NotificationManager.IMPORTANCE_DEFAULT);
        // Private visibility hides the notification content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setShowBadge(true);
        notificationManager.createNotificationChannel(channel);

        // High importance allows heads-up display for this channel.
        NotificationChannel channel1 = new NotificationChannel($this$createNotificationChannels.getString(2131886370),
                $this$createNotificationChannels.getString(2131886370),
                NotificationManager.IMPORTANCE_HIGH);
        channel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // バッジ表示するか
        channel1.setShowBadge(true);
        notificationManager.createNotificationChannel(channel1);

        // The extra channel exists only in debuggable builds. Its ID and name are the same
        // literal.
        if (AppUtils.isDebuggable()) {
            NotificationChannel testChannel = new NotificationChannel("\u30c6\u30b9\u30c8", "\u30c6\u30b9\u30c8", NotificationManager.IMPORTANCE_DEFAULT);
            testChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            testChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(testChannel);
        }
    }
}
