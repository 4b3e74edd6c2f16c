/*
 * Base for screens that use a toolbar as their action bar, with a title and an up arrow. Pressing
 * the arrow finishes the screen instead of navigating to a parent.
 */
package activity;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A screen under a toolbar whose up arrow closes it.
 */
public abstract class UpActivity extends AppCompatActivity {

    /**
     * Use this in place of the plain setContentView: the layout must contain R.id.toolbar, or
     * findViewById returns null and the next call throws.
     */
    protected void setContentView(int layout, CharSequence title) {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppTheme2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
