package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

public class NotificationsTest extends AppTest {

    private static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";

    @Test
    public void mainScreenCreatesTheChannelsAndAsksForThePermission() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        List<String> channels = manager.getNotificationChannels().stream()
                .map(NotificationChannel::getId).sorted().collect(Collectors.toList());
        assertEquals(List.of("お知らせ", "今日の名言"), channels);
        assertEquals(List.of(PERMISSION),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withARationaleDueTheDialogOpensTheNotificationSettings() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.norvavia.mapp", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
