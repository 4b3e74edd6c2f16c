package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.CategoryActivity;
import activity.DetailActivity;
import activity.IjinActivity;
import activity.RankingActivity;
import activity.SearchActivity;
import activity.SettingActivity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.PreferenceStore;

import db.CategoryDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

public class MainActivityTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        idleUntil(() -> true);
    }

    /** The list or grid of the tab at that index, shown by the pager. */
    private AdapterView<?> tab(int index) {
        pager.setCurrentItem(index, false);
        idleUntil(() -> true);
        Fragment tab = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        return index == 1 ? (AdapterView<?>) tab.getView() : tab.requireView().findViewById(android.R.id.list);
    }

    private Intent tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String quoteOf(Intent intent) {
        return intent.<ContentValues>getParcelableExtra("ContentValues").getAsString("meigen");
    }

    @Test
    public void startShowsFiveTabsWithTheUnreadQuotes() {
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("未読の名言", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        AdapterView<?> unread = tab(2);
        assertEquals(8, unread.getCount());
        Intent detail = tap(unread, 0);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("天才とは1%のひらめきと99%の努力である。", quoteOf(detail));
    }

    @Test
    public void peopleAndCategoryTabsOpenTheirScreens() {
        AdapterView<?> people = tab(0);
        assertEquals(5, people.getCount());
        Intent ijin = tap(people, 1);
        assertEquals(IjinActivity.class.getName(), ijin.getComponent().getClassName());
        assertEquals("ガンジー", ijin.getStringExtra("name"));

        AdapterView<?> categories = tab(1);
        assertEquals(4, categories.getCount());
        Intent category = tap(categories, 1);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("元気", category.getStringExtra("category"));
    }

    @Test
    public void historyAndFavouriteTabsShowTheCurrentStateWhenBackInView() {
        AdapterView<?> history = tab(3);
        assertEquals(0, history.getCount());
        CategoryDao.markViewed("5");
        CategoryDao.markViewed("2");
        CategoryDao.setFavorite("7", true);
        CategoryDao.setFavorite("3", true);
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> true);
        assertEquals(2, history.getCount());
        assertEquals("私は失敗したことがない。うまくいかない方法を1万通り見つけただけだ。", quoteOf(tap(history, 0)));
        assertEquals(6, tab(2).getCount());

        AdapterView<?> favourites = tab(4);
        assertEquals(2, favourites.getCount());
        assertEquals("明日死ぬかのように生きよ。永遠に生きるかのように学べ。", quoteOf(tap(favourites, 0)));
    }

    @Test
    public void menuItemsStartWhatTheyName() {
        assertMenuStarts(R.id.action_search, SearchActivity.class.getName());
        assertMenuStarts(R.id.action_rank, RankingActivity.class.getName());
        assertMenuStarts(R.id.action_setting, SettingActivity.class.getName());

        shadowOf(activity).clickMenuItem(R.id.action_random);
        Intent random = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), random.getComponent().getClassName());
        assertTrue(random.<ContentValues>getParcelableExtra("ContentValues").containsKey("meigen"));

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttps://market.android.com/details?id=com.norvavia.mapp"));

        shadowOf(activity).clickMenuItem(R.id.action_google);
        assertEquals("market://details?id=com.norvavia.mapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_google_other);
        assertEquals("market://search?q=pub:samplestudio",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void assertMenuStarts(int item, String screen) {
        shadowOf(activity).clickMenuItem(item);
        assertEquals(screen, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitDialogAndEveryFifthPressTheRatingDialog() {
        activity.onBackPressed();
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(exit.findViewById(0x7f0a0046) != null);
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !exit.isShowing());
        assertFalse(activity.isFinishing());

        for (int press = 2; press <= 4; press++) {
            activity.onBackPressed();
        }
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使い心地はいかがですか？", shadowOf(rating).getTitle());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("market://details?id=com.norvavia.mapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeLinksStartNothingOnADeviceWithoutAStore() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_google);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PreferenceStore.putInt(PreferenceStore.FINISH_COUNT_KEY, 4);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(PreferenceStore.getBoolean(PreferenceStore.REVIEW_MOVE_KEY, false));
    }
}
