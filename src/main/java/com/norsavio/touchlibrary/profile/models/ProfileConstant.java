/*
 * Profile sections in display order, each tied to a title string resource and to the fragment
 * class that shows it. The address section uses the permanent-address fragment.
 */
package com.norsavio.touchlibrary.profile.models;

import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.profile.PermanentAddFragment;
import com.norsavio.touchlibrary.profile.ProfileBasicFragmentTab;

public enum ProfileConstant {
    BASIC(R.string.profile_basic, ProfileBasicFragmentTab.class),
    ADDRESS(R.string.profile_address, PermanentAddFragment.class);

    private final int resourceId;
    private final Class<? extends Fragment> fragmentClass;

    ProfileConstant(int resourceId, Class<? extends Fragment> fragmentClass) {
        this.resourceId = resourceId;
        this.fragmentClass = fragmentClass;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Returns a class, not an instance; callers create the fragment themselves.
     */
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
