/*
 * Keeps the quotes in a SQLite database. initialize() must run before any other method, because
 * each one uses the static db that it opens. On first creation the helper builds the meigen and
 * hidden tables and loads the quotes from the asset. Query methods return open cursors that the
 * caller owns and must close, while column() reads one column into a list and closes its own
 * cursor.
 */
package db;

import app.util.AppUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import main.MyApp;

/**
 * The quotes database. The quotes come from the asset meigen.tsv (one quote a line: _id, meigen,
 * name, category, info, wiki, tab-separated) on first start; what the user does with them is kept
 * beside them: viewDate and favoriteDate (ever-growing stamps, so the newest sorts first), rating
 * (0 for none) and the hidden commenters' uuids.
 */
public abstract class CategoryDao {

    /**
     * Set by initialize() and null until then, so calls made earlier throw.
     */
    private static SQLiteDatabase db;

    public static void initialize() {
        db = new Helper(MyApp.appContext).getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "meigen.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE meigen (_id INTEGER PRIMARY KEY, meigen TEXT, name TEXT,"
                    + " category TEXT, info TEXT, wiki TEXT, favoriteDate INTEGER, viewDate INTEGER,"
                    + " rating INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE hidden (uuid TEXT PRIMARY KEY)");
            // A read failure throws out of onCreate, which aborts creating the database, so no
            // half-loaded table is kept.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    MyApp.appContext.getAssets().open("meigen.tsv"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The limit of -1 keeps trailing empty fields, so a line that ends in an empty
                    // wiki still gives six values for the six placeholders.
                    String[] fields = line.split("\t", -1);
                    // An empty wiki field is stored as null, so the detail screen hides its link.
                    db.execSQL("INSERT INTO meigen (_id, meigen, name, category, info, wiki)"
                            + " VALUES (?, ?, ?, ?, ?, NULLIF(?, ''))", fields);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The where and order clauses are pasted into the SQL and only args are bound, so callers pass
     * fixed clauses and put any user text in args.
     */
    private static Cursor query(String where, String order, String... args) {
        return db.rawQuery("SELECT * FROM meigen WHERE " + where + " ORDER BY " + order, args);
    }

    private static ArrayList<String> column(String sql, String... args) {
        ArrayList<String> values = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** A random quote, the cursor on its row. */
    public static Cursor getCursor() {
        // The cursor is returned already on its row. On an empty table, moveToFirst fails and the
        // cursor stays before the first row.
        Cursor cursor = db.rawQuery("SELECT * FROM meigen ORDER BY RANDOM() LIMIT 1", null);
        cursor.moveToFirst();
        return cursor;
    }

    public static Cursor queryByCategory(String category) {
        return query("category = ?", "_id", category);
    }

    public static Cursor queryByName(String name) {
        return query("name = ?", "_id", name);
    }

    /** Quotes whose text or person holds the text, its hiragana also matching katakana. */
    public static Cursor search(String text) {
        // Example: "abc" binds %abc% and its shifted form against both columns. The first bound
        // value is the raw text, so an empty search matches nothing instead of matching every row
        // through %%.
        String plain = "%" + text + "%";
        String shifted = "%" + AppUtils.shiftCharacters(text) + "%";
        return query("? <> '' AND (meigen LIKE ? OR name LIKE ? OR meigen LIKE ? OR name LIKE ?)",
                "_id", text, plain, plain, shifted, shifted);
    }

    public static Cursor queryUnread() {
        return query("viewDate IS NULL", "_id");
    }

    public static Cursor queryHistory() {
        return query("viewDate IS NOT NULL", "viewDate DESC");
    }

    public static Cursor queryFavorites() {
        return query("favoriteDate IS NOT NULL", "favoriteDate DESC");
    }

    public static Cursor queryRanking() {
        // Equal ratings fall back to _id order, so the lower id comes first.
        return query("rating > 0", "rating DESC, _id");
    }

    public static ArrayList<String> getNames() {
        // GROUP BY yields each name once, and ordering by MIN(_id) lists the names in the order
        // they first appear in the data.
        return column("SELECT name FROM meigen GROUP BY name ORDER BY MIN(_id)");
    }

    public static ArrayList<String> getCategories() {
        return column("SELECT category FROM meigen GROUP BY category ORDER BY MIN(_id)");
    }

    // The current time, or one past the newest stamp where the clock has not moved on since.
    private static void stamp(String column, String id) {
        // Example: if the newest viewDate is 1000 and the clock reads 1000, MAX(1000, 1001) stores
        // 1001, so the row stamped last still sorts first. On an empty column, IFNULL makes the
        // floor 0 + 1.
        db.execSQL("UPDATE meigen SET " + column + " = MAX(?, (SELECT IFNULL(MAX(" + column
                + "), 0) + 1 FROM meigen)) WHERE _id = ?", new Object[]{System.currentTimeMillis(), id});
    }

    public static void markViewed(String id) {
        stamp("viewDate", id);
    }

    public static void setFavorite(String id, boolean favorite) {
        if (favorite) {
            stamp("favoriteDate", id);
        } else {
            db.execSQL("UPDATE meigen SET favoriteDate = NULL WHERE _id = ?", new Object[]{id});
        }
    }

    public static int getRating(String id) {
        ArrayList<String> rating = column("SELECT rating FROM meigen WHERE _id = ?", id);
        // An unknown id gives 0, the same as an unrated quote.
        return rating.isEmpty() ? 0 : Integer.parseInt(rating.get(0));
    }

    public static void saveRating(String id, int rating) {
        db.execSQL("UPDATE meigen SET rating = ? WHERE _id = ?", new Object[]{rating, id});
    }

    public static ArrayList<String> getHiddenUuids() {
        return column("SELECT uuid FROM hidden");
    }

    public static void addHiddenUuid(String uuid) {
        // OR IGNORE turns hiding the same uuid twice into a no-op instead of a primary-key error.
        db.execSQL("INSERT OR IGNORE INTO hidden (uuid) VALUES (?)", new Object[]{uuid});
    }

    public static void removeHiddenUuid(String uuid) {
        db.execSQL("DELETE FROM hidden WHERE uuid = ?", new Object[]{uuid});
    }
}
