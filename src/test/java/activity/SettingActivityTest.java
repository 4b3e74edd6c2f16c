package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;

import db.CategoryDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

public class SettingActivityTest extends AppTest {

    private static DetailActivity openFirstQuote() {
        ContentValues entry = new ContentValues();
        try (Cursor cursor = CategoryDao.queryUnread()) {
            cursor.moveToFirst();
            DatabaseUtils.cursorRowToContentValues(cursor, entry);
        }
        return Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("ContentValues", entry)).setup().get();
    }

    @Test
    public void commentSwitchHidesAndShowsTheDetailScreensComments() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        SwitchCompat comments = settings.findViewById(R.id.comment_switch);
        assertTrue(comments.isChecked());
        comments.performClick();
        assertFalse(comments.isChecked());

        DetailActivity hidden = openFirstQuote();
        assertEquals(View.GONE, hidden.findViewById(R.id.webview_wrapper).getVisibility());
        idleUntil(() -> true);
        assertEquals(null, shadowOf((WebView) hidden.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL());

        comments.performClick();
        DetailActivity shown = openFirstQuote();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.webview_wrapper).getVisibility());
        idleUntil(() -> shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
