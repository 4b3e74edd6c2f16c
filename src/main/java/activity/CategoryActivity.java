/*
 * Lists the quotes of one category, named by the "category" string extra of the launching intent,
 * and opens a detail screen for a tapped row. onCreate sets up the toolbar, the banner and the
 * list, then binds a cursor from CategoryDao to the adapter. onStart runs after onCreate and again
 * each time the screen comes back into view; it queries again and swaps the fresh cursor into the
 * same adapter, so the list shows the current rows. onDestroy detaches the last cursor before the
 * activity goes away.
 */
package activity;

import app.util.AdManager;
import app.util.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapter.CategoryAdapter;

import com.safedk.android.utils.Logger;

import db.CategoryDao;

public class CategoryActivity extends AppCompatActivity {
    private ListView listView;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_nav_basic);
        LinearLayout rootLayout = findViewById(R.id.base_root_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppTheme2);
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar; a tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        listView = findViewById(R.id.category_list_view);
        AdManager.loadBanner(this, R.id.ad_layout);

        Bundle bundle = getIntent().getExtras();
        String category = bundle.getString("category");
        // getQuoteTitle gives three fixed categories their own titles and appends a fixed suffix
        // to the name of any other category.
        getSupportActionBar().setTitle(AppUtils.getQuoteTitle(category));

        Cursor cursor = CategoryDao.queryByCategory(category);
        adapter = new CategoryAdapter(this, cursor, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list item is the adapter's cursor itself, moved to the tapped row, so the
                // next call copies only that row's columns into cv.
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                Intent detailIntent = new Intent(CategoryActivity.this, DetailActivity.class);
                // The whole row is sent to DetailActivity as a Parcelable under the
                // "ContentValues" key.
                detailIntent.putExtra("ContentValues", cv);
                startActivityFromContext(CategoryActivity.this,detailIntent);
            }
        });
    }

    // 呼び出しをログに残してから画面遷移する（intentがnullなら何もしない）
    private static void startActivityFromContext(Context context, Intent intent) {
        // The call is logged before the null check, so a null intent is still logged.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Closing this activity returns to whichever screen launched it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle bundle = getIntent().getExtras();
        String category = bundle.getString("category");

        // The intent is unchanged, so the same category is queried again; on the first start this
        // repeats the query already made in onCreate.
        Cursor cursor = CategoryDao.queryByCategory(category);
        adapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the cursor it replaces.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
