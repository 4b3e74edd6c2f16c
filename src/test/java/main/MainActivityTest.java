package main;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsFiveTabsWithTheUnreadQuotes() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        idleUntil(() -> true);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getCount());
    }
}
