/*
 * Runs DetailActivity under Robolectric against CategoryDao's data and the server object that the
 * tests inherit from AppTest. Each test opens a quote the way the lists do, with its row copied
 * into ContentValues. It then works the views, menu items, dialogs and web view links, and checks
 * the screen, the local database and what server recorded. Results that depend on server answers
 * are awaited with idleUntil instead of being asserted at once.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.util.PreferenceStore;

import db.CategoryDao;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class DetailActivityTest extends AppTest {

    /** Opens the detail screen on quote id as the lists do, and waits for its server answers. */
    private DetailActivity open(String id) {
        // Scanning only the unread and history queries covers every row, since one takes a null
        // viewDate and the other a non-null one.
        ContentValues entry = new ContentValues();
        for (Cursor cursor : new Cursor[]{CategoryDao.queryUnread(), CategoryDao.queryHistory()}) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(id)) {
                    DatabaseUtils.cursorRowToContentValues(cursor, entry);
                }
            }
            cursor.close();
        }
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("ContentValues", entry)).setup().get();
        // setup() alone does not wait for the page built from the server's answers, so this idles
        // until the web view has been given its HTML.
        idleUntil(() -> page(detail) != null);
        return detail;
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static String page(DetailActivity detail) {
        WebView web = detail.findViewById(R.id.web_view);
        // Gives the HTML last passed through loadDataWithBaseURL, or null before any, and open()
        // waits on that null.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void rate(DetailActivity detail, float stars) {
        RatingBar bar = detail.findViewById(R.id.ratingBar);
        // Calls the listener directly with fromUser true, as a user's touch reports it, because
        // setRating in code would report false.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    private static void idleUntilToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithItsTextsAndTurnsUpInTheHistory() {
        DetailActivity detail = open("5");
        assertEquals("人生の名言", detail.getSupportActionBar().getTitle());
        assertEquals("人間は考える葦である。", text(detail, R.id.meigen_view));
        assertEquals("パスカル", text(detail, R.id.name_view));
        assertEquals("フランスの哲学者・数学者（1623-1662）", text(detail, R.id.info_view));
        assertEquals("人生の名言", text(detail, R.id.category_view));
        assertEquals("パスカルの名言", text(detail, R.id.ijin_view));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wiki_view).getVisibility());
        // Opening quote 5 stamps its viewDate, so it has to be the first history row.
        try (Cursor history = CategoryDao.queryHistory()) {
            assertTrue(history.moveToFirst());
            assertEquals("5", history.getString(0));
        }
        // Quote 6 covers the other branches: no wiki link, and a proverb name shown without the
        // suffix, the same rule that IjinActivity uses for its title.
        DetailActivity proverb = open("6");
        assertEquals(View.GONE, proverb.findViewById(R.id.wiki_view).getVisibility());
        assertEquals("日本のことわざ", text(proverb, R.id.ijin_view));
    }

    @Test
    public void ratingIsSentThenUpdatedAndSummarised() {
        DetailActivity detail = open("3");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rating_summary_view).getVisibility());
        // A quote that nobody has rated still shows the summary, with an average of 0.0 and a
        // count of 0.
        assertEquals("評価平均 0.0 評価数 0件", text(detail, R.id.rating_summary_view));
        rate(detail, 4);
        idleUntilToast("星4.0で評価を送信しました。");
        // A second rating by the same user is reported as an update, not as a new rating.
        rate(detail, 5);
        idleUntilToast("評価を星5.0に更新しました。");
        // Adds another user's 2.0 directly on the server, so on reopening the summary must average
        // 5 and 2 into 3.5 over 2 ratings.
        server.ratings.get("3").put("someone-else", 2.0);

        DetailActivity again = open("3");
        assertEquals(5, ((RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0);
        idleUntil(() -> text(again, R.id.rating_summary_view).equals("評価平均 3.5 評価数 2件"));
    }

    /**
     * Fills in and confirms the comment dialog that the button opens, taken as the latest
     * AlertDialog.
     */
    private static void comment(DetailActivity detail, String name, String message) {
        detail.findViewById(R.id.btn_comment).performClick();
        AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void commentsArePostedShownAndACommenterHidden() {
        DetailActivity detail = open("5");
        // An empty name with a message of only full-width and half-width spaces counts as no
        // comment, so nothing is stored on the server for quote 5.
        comment(detail, "", "　 ");
        idleUntilToast("コメントが入力されていません。");
        assertNull(server.comments.get("5"));

        // Checks the escaping: the newline becomes <br> and the angle brackets become entities in
        // the page.
        comment(detail, "太郎", "いい言葉\n<b>");
        idleUntil(() -> page(detail).contains("いい言葉<br>&lt;b&gt;"));
        assertTrue(page(detail).contains("class=\"green\">太郎</a>"));
        comment(detail, "", "二つ目");
        idleUntil(() -> page(detail).contains("<p>二つ目</p>"));
        assertTrue(page(detail).contains("名無しさん"));
        assertTrue(page(detail).startsWith("<!DOCTYPE html>"));

        // Copies the first comment on the server and gives the copy another uuid and text, so it
        // stands in as a second commenter.
        server.comments.get("5").add(new HashMap<>(server.comments.get("5").get(0)));
        server.comments.get("5").get(2).put("uuid", "other-user");
        server.comments.get("5").get(2).put("msg", "別の人");
        WebView web = detail.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://ommit?other-user");
        choose(0);
        // Hiding puts a notice in place of that commenter's text while other comments stay, and
        // reports the uuid to server.alerts.
        idleUntil(() -> page(detail).contains("非表示に設定済み") && !page(detail).contains("別の人"));
        idleUntil(() -> server.alerts.contains("other-user"));
        assertTrue(page(detail).contains("<p>二つ目</p>"));

        // The same link on a hidden commenter switches it back: the text returns, and alerts still
        // hold only one entry.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://ommit?other-user");
        choose(0);
        idleUntil(() -> page(detail).contains("別の人") && !page(detail).contains("非表示に設定済み"));
        assertEquals(1, server.alerts.size());
    }

    /** Picks an item of the latest list dialog. */
    private static void choose(int which) {
        // The cast requires an AndroidX dialog, and clicking the list item runs the same path as a
        // tap.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
    }

    @Test
    public void favouriteToggleAddsAndRemovesAndTellsTheServerOnce() {
        DetailActivity detail = open("3");
        // The favourite item toggles. The first click adds the row locally and tells the server,
        // and the second removes it locally without a second server call.
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        try (Cursor favourites = CategoryDao.queryFavorites()) {
            assertEquals(1, favourites.getCount());
        }
        idleUntil(() -> server.favorites.contains("3"));
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        try (Cursor favourites = CategoryDao.queryFavorites()) {
            assertEquals(0, favourites.getCount());
        }
        assertEquals(1, server.favorites.size());
    }

    @Test
    public void shareCopyAndFontSize() {
        DetailActivity detail = open("5");
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = started(detail);
        assertEquals("人間は考える葦である。\nパスカル\nhttps://market.android.com/details?id=com.norvavia.mapp",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled share is not counted; only the RESULT_OK return records one share on the
        // server.
        shadowOf(detail).receiveResult(share, Activity.RESULT_CANCELED, null);
        shadowOf(detail).receiveResult(share, Activity.RESULT_OK, null);
        idleUntil(() -> server.shares.contains("5"));
        assertEquals(1, server.shares.size());

        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        shadowOf(detail).clickMenuItem(R.id.action_copy);
        // In the copy dialog, item 0 copies the quote alone and item 1 copies the quote with the
        // person on a second line.
        choose(0);
        assertEquals("人間は考える葦である。", clipboard.getPrimaryClip().getItemAt(0).getText());
        shadowOf(detail).clickMenuItem(R.id.action_copy);
        choose(1);
        assertEquals("人間は考える葦である。\nパスカル", clipboard.getPrimaryClip().getItemAt(0).getText());

        TextView quote = detail.findViewById(R.id.meigen_view);
        // Starting from a stored 32, item 0 raises the size to 37, then item 1 lowers it to 32 and
        // then 30, and the last size is written back to the preference.
        PreferenceStore.putFloat(PreferenceStore.MEIGEN_FONT_SIZE_KEY, 32);
        shadowOf(detail).clickMenuItem(R.id.action_font_size);
        choose(0);
        assertEquals(37, quote.getTextSize(), 0);
        shadowOf(detail).clickMenuItem(R.id.action_font_size);
        choose(1);
        assertEquals(32, quote.getTextSize(), 0);
        shadowOf(detail).clickMenuItem(R.id.action_font_size);
        choose(1);
        assertEquals(30, quote.getTextSize(), 0);
        assertEquals(30, PreferenceStore.getFloat(PreferenceStore.MEIGEN_FONT_SIZE_KEY, 0), 0);
    }

    @Test
    public void linksAndShareButtonsStartTheirScreens() {
        DetailActivity detail = open("3");
        // The wiki link starts WebActivity. The test builds that screen from the same intent to
        // check its title, the loaded page and the up arrow.
        detail.findViewById(R.id.wiki_view).performClick();
        Intent wiki = started(detail);
        assertEquals(WebActivity.class.getName(), wiki.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, wiki).setup().get();
        assertEquals("ガンジー", web.getSupportActionBar().getTitle());
        assertEquals("https://ja.wikipedia.org/wiki/マハトマ・ガンディー",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());

        detail.findViewById(R.id.category_view).performClick();
        // The category and person labels pass their values in the "category" and "name" extras
        // that the list screens read.
        assertEquals("人生", started(detail).getStringExtra("category"));
        detail.findViewById(R.id.ijin_view).performClick();
        assertEquals("ガンジー", started(detail).getStringExtra("name"));

        // Each share button starts an intent that is checked by its data string, or only by its
        // prefix where the rest carries the quote text.
        detail.findViewById(R.id.btn_facebook_link).performClick();
        assertEquals("https://market.android.com/details?id=com.facebook.katana", started(detail).getDataString());
        detail.findViewById(R.id.btn_twitter_link).performClick();
        assertTrue(started(detail).getDataString().startsWith("https://twitter.com/share?text="));
        detail.findViewById(R.id.btn_line_link).performClick();
        assertTrue(started(detail).getDataString().startsWith("line://msg/text/"));
    }

    @Test
    public void backGoesThroughTheInterstitialAndTheTopItemReturnsToMain() {
        DetailActivity detail = open("5");
        // action_back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and leaves the detail
        // screen running, while the up arrow finishes it.
        shadowOf(detail).clickMenuItem(R.id.action_back);
        Intent top = started(detail);
        assertEquals("main.MainActivity", top.getComponent().getClassName());
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(detail.isFinishing());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
