/*
 * Lists each distinct person once, in the order of their first quote's id. A tap opens
 * IjinActivity with the tapped name as the extra "name", which that screen uses both for its query
 * and its title.
 */
package app.category;

import activity.IjinActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import db.CategoryDao;

import main.MainActivity;

/**
 * The people who have quotes; a tap opens that person's quotes.
 */
public class NameListFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The names are read once, when the view is created, and later changes show only after the
        // view is made again.
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                CategoryDao.getNames()));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Intent intent = new Intent(requireContext(), IjinActivity.class);
        intent.putExtra("name", (String) listView.getItemAtPosition(position));
        MainActivity.startActivitySafely(requireContext(), intent);
    }
}
