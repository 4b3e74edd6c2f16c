/*
 * Checks the quote list screens built on QuoteListActivity: their titles, which quote ids they
 * list and in what order, and that a tap hands the row to DetailActivity. The helpers read ids
 * straight from the list's cursor rows and take the tap's result from the next started intent, so
 * only the list screen itself has to run.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import db.CategoryDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import support.AppTest;

public class ListScreensTest extends AppTest {

    /**
     * Builds the screen and runs it up to resumed with one string extra, as the grid and name
     * lists start it.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /** The ids of the quotes that the screen lists, in order. */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.category_list_view);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is the adapter's cursor moved to that row, and column 0 is _id.
            ids.add(((Cursor) list.getItemAtPosition(i)).getString(0));
        }
        return ids;
    }

    /** Taps the row at that position and returns the entry that the detail screen is given. */
    private static ContentValues tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.category_list_view);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // The result is the "ContentValues" extra of the intent that the tap started.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail.getParcelableExtra("ContentValues");
    }

    private static String title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void categoryScreenListsItsCategoryAndCloses() {
        CategoryActivity genki = open(CategoryActivity.class, "category", "元気");
        assertEquals("元気が出る名言", title(genki));
        // Rows come in _id order, as queryByCategory sorts them.
        assertEquals(Arrays.asList("2", "7"), rows(genki));
        assertEquals("笑う門には福来る", tap(genki, 1).getAsString("meigen"));
        shadowOf(genki).clickMenuItem(android.R.id.home);
        assertTrue(genki.isFinishing());

        CategoryActivity life = open(CategoryActivity.class, "category", "人生");
        assertEquals("人生の名言", title(life));
        assertEquals(Arrays.asList("3", "5"), rows(life));
    }

    @Test
    public void personScreenListsThatPersonsQuotes() {
        IjinActivity edison = open(IjinActivity.class, "name", "エジソン");
        assertEquals("エジソンの名言", title(edison));
        assertEquals(Arrays.asList("1", "2"), rows(edison));
        assertEquals("エジソン", tap(edison, 0).getAsString("name"));

        IjinActivity proverb = open(IjinActivity.class, "name", "日本のことわざ");
        // A name that contains ことわざ is used as the title unchanged, with no suffix.
        assertEquals("日本のことわざ", title(proverb));
        assertEquals(Arrays.asList("6", "7"), rows(proverb));
    }

    @Test
    public void searchFindsTextOrPersonAndHiraganaFindsKatakana() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText field = (EditText) ((LinearLayout) search.findViewById(R.id.base_root_layout)).getChildAt(1);
        // Before any typing, the field is empty and the search clause matches nothing, so the list
        // starts empty.
        assertEquals(0, rows(search).size());
        field.setText("考える");
        assertEquals(Arrays.asList("5"), rows(search));
        // Hiragana input finds the quotes whose person is written in katakana.
        field.setText("がんじー");
        assertEquals(Arrays.asList("3", "4"), rows(search));
        assertEquals("ガンジー", tap(search, 0).getAsString("name"));
        // Clearing the field empties the list again instead of listing everything.
        field.setText("");
        assertEquals(0, rows(search).size());
    }

    @Test
    public void rankingListsRatedQuotesHighestFirst() {
        // Ratings are saved before the screen opens, since only quotes rated above 0 are listed,
        // highest first.
        CategoryDao.saveRating("8", 3);
        CategoryDao.saveRating("4", 5);
        ActivityController<RankingActivity> controller = Robolectric.buildActivity(RankingActivity.class).setup();
        RankingActivity ranking = controller.get();
        assertEquals(Arrays.asList("4", "8"), rows(ranking));
        assertEquals("4", tap(ranking, 0).getAsString("_id"));
        CategoryDao.saveRating("1", 4);
        // Stopping and starting again reruns the query in onStart, so the rating saved in between
        // shows up between 5 and 3.
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("4", "1", "8"), rows(ranking));
    }
}
