/*
 * Hosts the main screen: a toolbar, a banner ad, a five-tab pager that opens on the third tab, and
 * an options menu whose actions all launch through startActivitySafely. On creation it also
 * subscribes to messaging topics and starts a Remote Config fetch, which onFetchComplete handles.
 * The back key is intercepted to show a dialog instead of closing the screen.
 */
package main;

import app.util.AdManager;
import app.util.AppUtils;
import app.util.IconFactory;
import app.util.StoreLinks;

import activity.DetailActivity;
import activity.RankingActivity;
import activity.SearchActivity;
import activity.SettingActivity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import app.category.CategoryGridFragment;
import app.category.DetailListFragment;
import app.category.NameListFragment;
import app.category.SecondDetailListFragment;
import app.category.ThirdTabFragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.safedk.android.utils.Logger;

import icon.font.IconDrawable;

import db.CategoryDao;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // The counter is bumped before the check, so this press already counts toward
        // shouldShowRating(5). Neither branch calls super, so the activity is not finished here.
        AppUtils.incrementCounter();
        if (AppUtils.shouldShowRating(5)) {
            AppUtils.showRatingDialog(this);
        } else {
            AdManager.showExitDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.ActionBarTitleStyle);
        setSupportActionBar(toolbar);

        PagerTabStrip pagerTabStrip = findViewById(R.id.pager_title_strip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColorResource(R.color.colorAccent);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Index 2 is the third of the five tabs, the ThirdTabFragment page.
        viewPager.setCurrentItem(2);

        // The returned instance is not kept; the call only creates the shared analytics instance.
        FirebaseAnalytics.getInstance(this);
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // Debuggable builds also join the test topic, which gives a way to message them apart from
        // the all topic that every install joins.
        if (AppUtils.isDebuggable()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test");
        }

        AdManager.loadBanner(this, R.id.banner_view);

        // Firebase Remote Config
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(this, MainActivity::onFetchComplete);
    }

    /**
     * This listener is registered with the activity, so it runs on the main thread and is dropped
     * if the activity stops before the fetch completes.
     */
    private static void onFetchComplete(Task<Boolean> task) {
        // getResult is read only after this check because it throws for a failed task.
        if (task.isSuccessful()) {
            task.getResult().booleanValue();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation must come first because findItem needs the inflated items; returning true lets
        // the menu show.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        IconDrawable searchIcon = IconFactory.getIcon('\ue8b6');
        IconDrawable rankIcon = IconFactory.getIcon('\ue838');
        IconDrawable shareIcon = IconFactory.getIcon('\ue80d');
        menu.findItem(R.id.action_search).setIcon(searchIcon);
        menu.findItem(R.id.action_rank).setIcon(rankIcon);
        menu.findItem(R.id.action_share).setIcon(shareIcon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to mark the selection as consumed, and ids not listed fall
        // through to super.
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivitySafely(this, new Intent(this, SearchActivity.class));
            return true;
        } else if (id == R.id.action_rank) {
            startActivitySafely(this, new Intent(this, RankingActivity.class));
            return true;
        } else if (id == R.id.action_share) {
            // A plain-text share goes straight to startActivitySafely with no chooser, so nothing
            // starts if no app accepts ACTION_SEND text.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                "人生が変わる？かもしれない名言アプリ。\n"
                    + "本当におすすめなんで使ってみて！\n"
                    + StoreLinks.WEB_STORE_URL);
            startActivitySafely(this, shareIntent);
            return true;
        } else if (id == R.id.action_random) {
            // cursorRowToContentValues copies the row at the cursor's current position, so
            // getCursor must return a cursor already moved onto a row. The values travel as a
            // Parcelable extra under the key ContentValues.
            Cursor cursor = CategoryDao.getCursor();
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            Intent detailIntent = new Intent(this, DetailActivity.class);
            detailIntent.putExtra("ContentValues", values);
            startActivitySafely(this, detailIntent);
            return true;
        } else if (id == R.id.action_google) {
            // market: URIs need an installed store app to open them; if there is none,
            // ActivityNotFoundException is caught and logged.
            startActivitySafely(this,
                new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.MARKET_URL)));
            return true;
        } else if (id == R.id.action_setting) {
            startActivitySafely(this, new Intent(this, SettingActivity.class));
            return true;
        } else if (id == R.id.action_google_other) {
            startActivitySafely(this,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:samplestudio")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * titles drives getCount and the strip labels. getItem must return a fragment for every index
     * of titles in the same order, and an index without a branch yields null.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {
                "偉人一覧",
                "カテゴリー",
                "未読の名言",
                "履歴",
                "お気に入り"
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager remove and re-instantiate every page on
            // notifyDataSetChanged rather than keep it in place.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes outside 0..4 throw ArrayIndexOutOfBoundsException.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new NameListFragment();
            } else if (position == 1) {
                return new CategoryGridFragment();
            } else if (position == 2) {
                return new ThirdTabFragment();
            } else if (position == 3) {
                return new SecondDetailListFragment();
            } else if (position == 4) {
                return new DetailListFragment();
            }
            return null;
        }
    }

    /**
     * Shared launcher for every menu action. A null intent, or one that no installed app opens,
     * returns without starting anything.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // The call is logged before the null check, so the line appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Only ActivityNotFoundException is caught; any other failure from startActivity still
        // reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.log(e.toString());
        }
    }
}
