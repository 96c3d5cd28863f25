package jbl.app.shadhin.unused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.settings.SettingsActivity;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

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

        // An explicit measure and a 1080×2000 layout make the RecyclerView bind a holder for
        // position 0 before it is looked up.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder accounts = menu.findViewHolderForAdapterPosition(0);
        accounts.itemView.performClick();
        StandInTestSupport.idle();
        LoginDialogFragment dialog = (LoginDialogFragment) grid.getSupportFragmentManager().findFragmentByTag("login_dialog");
        assertNotNull(dialog);
        // The expected title comes from AppMenuItem itself for ACCOUNTS_JBL, so the check follows
        // whichever language is active.
        assertEquals(new AppMenuItem(grid, AppMenuItem.MenuKey.ACCOUNTS_JBL).getTitle(),
                ((android.widget.TextView) accounts.itemView.findViewById(R.id.gridItemTitle)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a screen does, so the top row's width is real
    public void settingsMenuSetsBanglaAndTheGridReappliesIt() throws Exception {
        StandInTestSupport.loginSeededUser();
        ActivityController<HomeGridViewActivity> home = Robolectric.buildActivity(HomeGridViewActivity.class).setup();
        try {
            HomeGridViewActivity grid = home.get();
            String english = firstMenuTitle(grid);
            openSettingsFromContextMenuButton(grid);
            ShadowActivity.IntentForResult open = shadowOf(grid).getNextStartedActivityForResult();
            // 1001 is the request code the grid opens Settings with; the result is later delivered
            // against this same intent.
            assertEquals(1001, open.requestCode);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
            assertTrue(((RadioButton) settings.findViewById(R.id.englishRadioButton)).isChecked());

            settings.findViewById(R.id.banglaRadioButton).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
            assertTrue(settings.isFinishing());
            // The choice is stored as soon as the button is tapped, before the grid receives any
            // result.
            assertEquals("bn", LanguageSettings.getLanguage(grid));
            // Delivering RESULT_OK makes the grid apply the stored language to its resources and
            // then recreate itself; the idle below lets the recreation run.
            shadowOf(grid).receiveResult(open.intent, Activity.RESULT_OK, null);
            assertEquals("bn", grid.getResources().getConfiguration().getLocales().get(0).getLanguage());

            StandInTestSupport.idle();
            HomeGridViewActivity recreated = home.get();
            assertNotSame(grid, recreated);
            // The expected Bangla title is read from a Bangla-configured context, so it differs
            // from the English one only if a Bangla string exists.
            Configuration bn = new Configuration(recreated.getResources().getConfiguration());
            bn.setLocale(new java.util.Locale("bn"));
            String bangla = recreated.createConfigurationContext(bn).getString(R.string.menu_accounts);
            assertNotEquals(english, bangla);
            assertEquals(bangla, firstMenuTitle(recreated));
        } finally {
            // Restores English even when an assertion above fails, so the next test does not start
            // in Bangla.
            LanguageSettings.setNewLocale(home.get(), null, "en");
        }
    }

    /** Taps the Settings button, which must lie on the screen, then Settings in the menu it opens. */
    private static void openSettingsFromContextMenuButton(HomeGridViewActivity grid) throws Exception {
        StandInTestSupport.idle();
        View button = grid.findViewById(R.id.contextMenuButton);
        assertTrue(button.getGlobalVisibleRect(new Rect()));
        button.performClick();
        StandInTestSupport.idle();
        // The popup menu opens in a window of its own, so its root is the newest view in
        // WindowManagerGlobal's private view list, read by reflection. The loop below follows
        // first children down to the menu's ListView.
        List<View> windows = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        View popup = windows.get(windows.size() - 1);
        while (!(popup instanceof ListView)) popup = ((ViewGroup) popup).getChildAt(0);
        ListView menu = (ListView) popup;
        // Clicks each row whose item id is Settings, using the same index for the child view and
        // the adapter item.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.menu_item_settings) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
            }
        }
    }

    /**
     * Uses the same manual layout as the first test, then reads the title shown at position 0.
     */
    private static String firstMenuTitle(HomeGridViewActivity grid) {
        RecyclerView menu = grid.findViewById(R.id.menuRecycleView);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 2000);
        return ((android.widget.TextView) menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridItemTitle)).getText().toString();
    }
}
