package activity;

import android.database.Cursor;
import android.os.Bundle;

import db.CategoryDao;

/**
 * The quotes that the user has rated, highest rating first.
 */
public class RankingActivity extends QuoteListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("ランキング");
    }

    @Override
    protected Cursor query() {
        return CategoryDao.queryRanking();
    }
}
