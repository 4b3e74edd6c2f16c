package activity;

import app.util.AdManager;

import android.database.Cursor;
import android.widget.ListView;

import adapter.CategoryAdapter;

/**
 * A screen listing quotes, like CategoryActivity: the list is queried again each time the screen
 * comes back into view, and a tap opens the detail screen.
 */
public abstract class QuoteListActivity extends UpActivity {

    private CategoryAdapter adapter;

    protected abstract Cursor query();

    protected void setUpList(CharSequence title) {
        setContentView(R.layout.activity_non_nav_basic, title);
        AdManager.loadBanner(this, R.id.ad_layout);
        adapter = new CategoryAdapter(this, null, false);
        ListView listView = findViewById(R.id.category_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                DetailActivity.start(this, (Cursor) parent.getItemAtPosition(position)));
    }

    protected void refresh() {
        adapter.changeCursor(query());
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
