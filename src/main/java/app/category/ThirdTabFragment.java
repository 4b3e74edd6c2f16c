package app.category;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;

import app.util.NotificationChannels;
import app.util.NotificationSettingsDialog;

import db.CategoryDao;

/**
 * The quotes not yet viewed: the tab that the main screen opens first, so it also sets up
 * notifications.
 */
public class ThirdTabFragment extends QuoteListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationChannels.createNotificationChannels(this);
        if (!NotificationChannels.hasNotificationPermission(this)) {
            if (NotificationChannels.shouldShowPermissionRationale(this)) {
                new NotificationSettingsDialog().show(getParentFragmentManager(), null);
            } else {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

    @Override
    protected Cursor query() {
        return CategoryDao.queryUnread();
    }
}
