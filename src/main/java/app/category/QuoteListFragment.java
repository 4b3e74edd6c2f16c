package app.category;

import activity.DetailActivity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import adapter.CategoryAdapter;

/**
 * A tab listing quotes; it queries them again each time it comes back into view, and a tap opens
 * the detail screen.
 */
public abstract class QuoteListFragment extends ListFragment {

    private CategoryAdapter adapter;

    protected abstract Cursor query();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CategoryAdapter(requireContext(), null, false);
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.changeCursor(query());
    }

    @Override
    public void onDestroyView() {
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        DetailActivity.start(requireContext(), (Cursor) listView.getItemAtPosition(position));
    }
}
