package com.norsavio.touchlibrary.calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsHostTest {
    @Test
    public void emiAndMtdrTabsSwitchPages() {
        Activity a = AccScreens.host(CalFragmentTabHostSwipe.class, null);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("EMI", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(1).select();
        StandInTestSupport.idle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(AccScreens.hasText(a, "MTDR"));
    }
}
