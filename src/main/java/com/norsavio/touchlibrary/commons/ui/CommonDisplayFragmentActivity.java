/*
 * Opens the screen behind an AppMenuItem passed in the launching Intent. If the item gives a
 * fragment, it goes into the common container with the Intent's extras as arguments. Otherwise the
 * item's activity is started with the same extras and this activity finishes. With neither, a
 * short notice is shown and the activity finishes. Permission results are passed on to the
 * fragment in the container.
 */
package com.norsavio.touchlibrary.commons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;

public class CommonDisplayFragmentActivity extends AppCompatActivity {

    private AppMenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and toolbar are built with it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_display_fragment);
        Toolbar toolbar = findViewById(R.id.commonToolbar);
        setSupportActionBar(toolbar);
        menuItem = (AppMenuItem) getIntent().getSerializableExtra(BundleKeys.MenuItem.name());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(menuItem == null ? "" : menuItem.getTitle());
        }
        // On recreation the fragment manager restores the hosted fragment, so adding it again
        // would stack a duplicate. With no menu item, only the toolbar is shown.
        if (menuItem == null || savedInstanceState != null) {
            return;
        }
        Fragment fragment = menuItem.getFragment();
        if (fragment == null && menuItem.getActivityClass() != null) {
            // putExtras copies every extra, including the menu item, to the started activity.
            // Finishing keeps this empty host off the back stack.
            startActivity(new Intent(this, menuItem.getActivityClass()).putExtras(getIntent()));
            finish();
        } else if (fragment != null) {
            // Fragments that bring their own arguments keep them. For example,
            // ServiceMenuFragment.newInstance sets its requests flag, so that fragment never
            // receives the Intent's extras.
            if (fragment.getArguments() == null) fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.commonContainer, fragment).commit();
        } else {
            Toast.makeText(this, "Will be available soon!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // Fragments that start pickers or ask permissions through this activity get the answers too.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // What a fragment started itself goes back to it through the registry, and only there.
        if (getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
        // Results the registry did not claim go to whatever fragment currently fills the
        // container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.commonContainer);
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.commonContainer);
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lets hosted fragments read which menu item opened them.
     */
    public AppMenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
