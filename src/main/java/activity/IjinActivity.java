package activity;

import android.database.Cursor;
import android.os.Bundle;

import db.CategoryDao;

/**
 * The quotes of the person given as the extra "name".
 */
public class IjinActivity extends QuoteListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        // Titled as the detail screen titles a person.
        if (name.indexOf("ことわざ") == -1) {
            name += "の名言";
        }
        setUpList(name);
    }

    @Override
    protected Cursor query() {
        return CategoryDao.queryByName(getIntent().getStringExtra("name"));
    }
}
