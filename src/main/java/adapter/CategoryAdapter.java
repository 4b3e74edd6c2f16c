/*
 * Binds quote rows from a cursor onto the platform's two-line list item. newView inflates a row,
 * and bindView, which runs again as rows are reused, fills text1 from the meigen column and text2
 * from the name column.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Rows of quotes: the quote, and its person below it.
 */
public class CategoryAdapter extends CursorAdapter {

    public CategoryAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    /**
     * getColumnIndexOrThrow throws if either column is missing, so every cursor given to this
     * adapter must carry meigen and name.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("meigen")));
        ((TextView) view.findViewById(android.R.id.text2))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    }
}
