/*
 * Profile tab pager that adds nothing to CommonFragmentTabPagerAdapter beyond passing it the
 * fragment manager.
 */
package com.norsavio.touchlibrary.profile;

import androidx.fragment.app.FragmentManager;

import com.norsavio.touchlibrary.commons.adapters.CommonFragmentTabPagerAdapter;

public class ViewPagerAdapter extends CommonFragmentTabPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
