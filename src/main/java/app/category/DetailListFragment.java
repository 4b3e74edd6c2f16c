package app.category;

import android.database.Cursor;

import db.CategoryDao;

/**
 * The favourite quotes, last added first.
 */
public class DetailListFragment extends QuoteListFragment {

    @Override
    protected Cursor query() {
        return CategoryDao.queryFavorites();
    }
}
