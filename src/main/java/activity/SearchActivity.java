/*
 * Lists the quotes whose text or person matches the typed text. setUpList builds the list, then a
 * single-line field is added, and every edit calls refresh(), which reruns query() with the
 * field's current text. onStart's refresh reads searchText, so onCreate must set it first, which
 * it does.
 */
package activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import db.CategoryDao;

/**
 * The quotes whose text or person holds the typed text; the list follows each keystroke.
 */
public class SearchActivity extends QuoteListActivity {

    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("検索");
        searchText = new EditText(this);
        searchText.setHint("名言・偉人名を入力");
        searchText.setSingleLine();
        ((LinearLayout) findViewById(R.id.base_root_layout)).addView(searchText, 1);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
    }

    @Override
    protected Cursor query() {
        return CategoryDao.search(searchText.getText().toString());
    }
}
