/*
 * Shows each distinct category in a two-column grid, in the order of each category's first quote
 * id, and opens CategoryActivity for the tapped one. The grid is built in code with no layout
 * file, and the tapped category goes in the extra "category".
 */
package app.category;

import activity.CategoryActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import db.CategoryDao;

import main.MainActivity;

/**
 * The categories in a grid; a tap opens that category's quotes.
 */
public class CategoryGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                CategoryDao.getCategories()));
        // The adapter holds plain Strings, so the item at the position is the category name
        // itself.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(requireContext(), CategoryActivity.class);
            intent.putExtra("category", (String) parent.getItemAtPosition(position));
            MainActivity.startActivitySafely(requireContext(), intent);
        });
        return grid;
    }
}
