/*
 * Builds a two-page swipeable calculator screen: a tab bar above a view pager whose pages are
 * EmiConventionalFragmentTab and FDRCalculatorFragmentTab, held as children of this fragment. Tabs
 * and pages are added in the same order, so tab index i names page i. Two listeners keep the pager
 * and the tab bar on the same index, whichever one the user moves.
 */
package com.norsavio.touchlibrary.calculator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.adapters.CustomerInnerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalFragmentTabHostSwipe extends Fragment {

    private ViewPager mViewPager;
    /**
     * Holds the page fragments in tab order. As a field it outlives the view, so it is cleared
     * before being refilled each time the view is built.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout containing the tab bar and the view pager.
        View rootView = inflater
                .inflate(R.layout.tabs_with_viewpager_fragment, container, false);

        // Find the view pager and the tab bar.
        mViewPager = rootView.findViewById(R.id.pager);
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);

        // Replaces the tab bar background only when the verifid_bank_name string resource equals
        // this literal. Otherwise the background from the layout stays.
        if (getString(R.string.verifid_bank_name).equals("FSIBL")) {
            tabLayout.setBackground(ContextCompat.getDrawable(requireContext(), R.color.tab_backfround_fsibl));
        }

        // Without this clear, a second onCreateView would append a second pair of fragments, and
        // the pager would hold four pages for two tabs.
        fragmentList.clear();
        fragmentList.add(new EmiConventionalFragmentTab());
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.emi)));

        fragmentList.add(new FDRCalculatorFragmentTab());
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mtdr)));

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorSelectedTab));
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorThemeText), ContextCompat.getColor(getContext(), R.color.colorSelectedTab));

        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle rather than the activity's.
        mViewPager.setAdapter(new CustomerInnerPagerAdapter(getChildFragmentManager(), fragmentList));

        // Keep the view pager and the tab bar in sync
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tapping a tab moves the pager to the same index. Unselect and reselect need no action.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Return the root view.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
