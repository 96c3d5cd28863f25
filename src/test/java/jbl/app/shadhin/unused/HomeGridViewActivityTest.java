package jbl.app.shadhin.unused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.R;
import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeGridViewActivityTest {

    @Before
    public void pointAtStandIn() {
        StandInTestSupport.reset();
        StandInTestSupport.pointAppAtStandIn();
    }

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void gridShowsMenusAndSecuredItemAsksForLogin() {
        HomeGridViewActivity grid = Robolectric.buildActivity(HomeGridViewActivity.class).setup().get();
        StandInTestSupport.idle();
        RecyclerView menu = grid.findViewById(R.id.menuRecycleView);
        assertEquals(10, menu.getAdapter().getItemCount());
        ViewPager2 slider = grid.findViewById(R.id.viewPagerImageSlider);
        assertNotNull(slider.getAdapter());

        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder accounts = menu.findViewHolderForAdapterPosition(0);
        accounts.itemView.performClick();
        StandInTestSupport.idle();
        LoginDialogFragment dialog = (LoginDialogFragment) grid.getSupportFragmentManager().findFragmentByTag("login_dialog");
        assertNotNull(dialog);
        assertEquals(new AppMenuItem(grid, AppMenuItem.MenuKey.ACCOUNTS_JBL).getTitle(),
                ((android.widget.TextView) accounts.itemView.findViewById(R.id.gridItemTitle)).getText().toString());
    }
}
