/*
 * Dialog fragment that suggests reviewing notification settings. Its positive button opens the
 * system notification settings page for this app, and its negative button only dismisses the
 * dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

public final class NotificationSettingsDialog extends DialogFragment {

    /**
     * The intent carries the package name both in the legacy app_package and app_uid extras and in
     * EXTRA_APP_PACKAGE. If the fragment has no context, those extras are null.
     */
    private static void openNotificationSettings(NotificationSettingsDialog fragment, DialogInterface dialog, int which) {
        // requireActivity throws if the fragment is detached when the button is pressed.
        FragmentActivity activity = fragment.requireActivity();
        Context context = fragment.getContext();
        Intent intent = new Intent().setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra("app_package", context != null ? context.getPackageName() : null)
                .putExtra("app_uid", context != null && context.getApplicationInfo() != null ? context.getApplicationInfo().uid : null)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context != null ? context.getPackageName() : null);
        safeStartActivity(activity, intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setTitle("おすすめ設定").setMessage("通知から名言を毎日お送りしています。\n不要な通知は受け取らない設定も可能なので是非ご利用ください").setPositiveButton("設定", (di, which) -> NotificationSettingsDialog.openNotificationSettings(this, di, which)).setNegativeButton("キャンセル", null).create();
    }

    /**
     * Logs the call first, then returns without starting anything when intent is null.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
