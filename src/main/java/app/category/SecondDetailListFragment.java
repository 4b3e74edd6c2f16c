package app.category;

import android.database.Cursor;

import db.CategoryDao;

/**
 * The viewed quotes, last viewed first.
 */
public class SecondDetailListFragment extends QuoteListFragment {

    @Override
    protected Cursor query() {
        return CategoryDao.queryHistory();
    }
}
