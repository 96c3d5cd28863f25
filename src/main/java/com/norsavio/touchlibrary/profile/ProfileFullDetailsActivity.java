/*
 * Shows the permanent and resident addresses as two swipeable tabs. setupViewPager fills an
 * adapter with one fragment and one string-resource title per tab, and the tab strip is then bound
 * to the pager.
 */
package com.norsavio.touchlibrary.profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;

public class ProfileFullDetailsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_full_details);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        // Must come after setupViewPager, because binding builds the tabs from the adapter's pages
        // and titles.
        tabLayout.setupWithViewPager(viewPager);


    }


    private void setupViewPager(ViewPager viewPager) {
        // A new adapter on the activity's fragment manager is built on every onCreate.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        PermanentAddFragment permanentAddFragment = new PermanentAddFragment();
        ResidentAddFragment residentAddFragment = new ResidentAddFragment();
        viewPagerAdapter.addFragment(permanentAddFragment, getString(R.string.permanent_add));
        viewPagerAdapter.addFragment(residentAddFragment, getString(R.string.resident_add));
        viewPager.setAdapter(viewPagerAdapter);
    }

}
