/*
 * Opens one profile section chosen by the ProfileConstant name in the launching intent, and titles
 * the action bar with that constant's string resource. BASIC hosts its fragment in the container,
 * ADDRESS hands off to the tabbed address screen, and any other constant gets a blank fragment.
 */
package com.norsavio.touchlibrary.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.profile.models.ProfileConstant;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;

public class ProfileDetailsActivity extends AutoLogoutHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must put a constant's name under this key; valueOf throws if the extra is
        // missing or matches no constant.
        ProfileConstant profileConstant = ProfileConstant.valueOf(getIntent().getStringExtra(BundleKeys.ProfileConstant.name()));
        getSupportActionBar().setTitle(profileConstant.getResourceId());

        Fragment fragment;

        switch (profileConstant) {
            case BASIC:
                fragment = new ProfileBasicFragmentTab();
                break;
            case ADDRESS:
                startActivity(new Intent(getApplicationContext(), ProfileFullDetailsActivity.class));
                // No fragment is added for ADDRESS, so this screen stays empty underneath the
                // address screen.
                fragment = null;
                break;
            default:
                fragment = new Fragment();
        }

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy in the container.
        if (fragment != null && savedInstanceState == null) ActivityUtility.addFragment(this, fragment, R.id.container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Other items are left unconsumed; only home closes the screen.
        if (itemId != android.R.id.home) return false;
        finish();
        return true;
    }
}
