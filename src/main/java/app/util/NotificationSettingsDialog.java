package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

public final class NotificationSettingsDialog extends DialogFragment {

    /**
     * Sends the package through "app_package"/"app_uid" and also EXTRA_APP_PACKAGE, which covers
     * both older and API 26+ settings screens. Without a context, those extras are null.
     */
    private static final void openNotificationSettings(NotificationSettingsDialog this$0, DialogInterface dialog, int which) {
        FragmentActivity activity = this$0.requireActivity();
        Intent intent = (new Intent()).setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        Context packageContext = this$0.getContext();
        Intent withPackage = intent.putExtra("app_package", packageContext != null ? packageContext.getPackageName() : null);
        Context uidContext = this$0.getContext();
        Intent withUid = withPackage.putExtra("app_uid", uidContext != null && uidContext.getApplicationInfo() != null ? uidContext.getApplicationInfo().uid : null);
        Context extraContext = this$0.getContext();
        safeStartActivity(activity, withUid.putExtra("android.provider.extra.APP_PACKAGE", extraContext != null ? extraContext.getPackageName() : null));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button opens the system notification settings. The negative button only
        // dismisses.
        AlertDialog dialog = (new AlertDialog.Builder(requireActivity())).setTitle("おすすめ設定").setMessage("通知から名言を毎日お送りしています。\n不要な通知は受け取らない設定も可能なので是非ご利用ください").setPositiveButton("設定", (di, which) -> NotificationSettingsDialog.openNotificationSettings(this, di, which)).setNegativeButton("キャンセル", null).create();
        return dialog;
    }

    /**
     * Logs the call before launching. A null intent skips the launch, but context is not checked
     * for null.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
