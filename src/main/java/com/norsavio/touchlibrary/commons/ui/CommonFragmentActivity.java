/*
 * Hosts any fragment named in its Intent under an optional toolbar title. Callers build the Intent
 * with newIntent, or start it directly with startFragment. onCreate then creates the fragment by
 * class name through the fragment factory and places it in the common container on first creation
 * only.
 */
package com.norsavio.touchlibrary.commons.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;

public class CommonFragmentActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "fragmentClass";
    public static final String EXTRA_TITLE = "titleRes";

    public static Intent newIntent(Context context, Class<? extends Fragment> fragmentClass, @StringRes int title) {
        // The class is stored by name because the fragment factory instantiates from a class name
        // string, which requires a constructor it can call with no arguments.
        return new Intent(context, CommonFragmentActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragmentClass.getName())
                .putExtra(EXTRA_TITLE, title);
    }

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass, @StringRes int title) {
        context.startActivity(newIntent(context, fragmentClass, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_display_fragment);
        Toolbar toolbar = findViewById(R.id.commonToolbar);
        setSupportActionBar(toolbar);
        // A title of 0 means none was given, and the toolbar keeps its default text.
        int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (title != 0) actionBar.setTitle(title);
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // On recreation the restored fragment is reused, so a new one is created only when there
        // is no saved state.
        if (savedInstanceState == null && name != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            // The fragment receives all extras, including the class name and title entries
            // themselves.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.commonContainer, fragment).commit();
        }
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
