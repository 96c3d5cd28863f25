/*
 * Robolectric tests that drive HomeActivity for a signed-in user: the dashboard's name, photo and
 * accounts; the drawer's change-password, activity-log, mini-statement and logout entries; the
 * logout button; the back key; and push messages. Before each test a seeded user signs in, three
 * shared holder values are cleared and a fresh HomeActivity is built; after each test the shared
 * test state is reset. Tests that change server data put it back in a finally block so later tests
 * still meet the seeded records. openDrawerItem and shown find drawer entries and the dialogs they
 * open, by tag.
 */
package jbl.app.shadhin;

import static jbl.app.shadhin.HomeTestSupport.NO;
import static jbl.app.shadhin.HomeTestSupport.YES;
import static jbl.app.shadhin.HomeTestSupport.clickDialogButton;
import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.AccountsTabHostFragment;
import com.norsavio.touchlibrary.messagecenter.services.MyFirebaseMessagingService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Built and resumed in signInAndOpenHome; the tests only use it through home.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void signInAndOpenHome() {
        // Signing in comes first, so the activity is created with a logged-in session.
        StandInTestSupport.loginSeededUser();
        // The holder is shared across activities, so values cached by an earlier test would
        // satisfy the dashboard waits before this activity has loaded anything.
        GlobalDataHolder.INSTANCE.setAccountList(null);
        GlobalDataHolder.INSTANCE.setProfileImage(null);
        GlobalDataHolder.INSTANCE.setProfileInfo(null);
        // setup() runs create, start and resume, so the views can be looked up at once.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    private ListView navList() {
        return home.findViewById(R.id.navListView);
    }

    /**
     * Opens the drawer with the burger button and waits for it to finish sliding. It then clicks
     * the entry whose menu key matches and idles so the screen that entry opens is showing. If no
     * entry matches, the test fails.
     */
    private void openDrawerItem(AppMenuItem.MenuKey key) {
        home.findViewById(R.id.burgerMenuButton).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // At most 40 steps of 50 ms, so the drawer gets 2 seconds of clock to open before the
        // assertion below fails.
        for (int frame = 0; frame < 40 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Called each step so the drawer's slide moves on with the idled clock.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView list = navList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppMenuItem) list.getAdapter().getItem(i)).getKey() == key) {
                // Passes the child at i as the row view, which matches position i only while the
                // list is scrolled to its top; i is also passed as the row id.
                list.performItemClick(list.getChildAt(i), i, i);
                StandInTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + key);
    }

    /**
     * Returns null when no fragment carries the tag, so callers that cast and use it fail at once.
     */
    private Fragment shown(String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void dashboardShowsAccountsPhotoAndName() {
        TextView name = home.findViewById(R.id.homeUserNameView);
        // Waits for both the name and the cached profile image, because the photo check below
        // reads the image view straight away.
        idleUntil(() -> "Rahim Uddin".contentEquals(name.getText()) && GlobalDataHolder.INSTANCE.getProfileImage() != null);
        assertTrue(((android.widget.ImageView) home.findViewById(R.id.profilePhotoImageView)).getDrawable() instanceof BitmapDrawable);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AccountsTabHostFragment);
        // The pager only has account data once the shared account list is filled.
        idleUntil(() -> GlobalDataHolder.INSTANCE.getAccountList() != null && !GlobalDataHolder.INSTANCE.getAccountList().isEmpty());
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.accountsViewPager);
        // Page 1 is the second tab; idling lets its child fragment be created and laid out.
        pager.setCurrentItem(1);
        StandInTestSupport.idle();
        // Reads the second child fragment, which assumes the child fragments are listed in page
        // order; the seeded user then shows 2 rows there.
        androidx.recyclerview.widget.RecyclerView dps = ((AccountsTabHostFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getChildFragmentManager().getFragments().get(1)
                .requireView().findViewById(R.id.recycler_accounts);
        assertEquals(2, dps.getAdapter().getItemCount());
    }

    @Test
    public void firstLoginPasswordChangeOffersNoWayOut() {
        // The flag lives on the shared user settings, and the activity built in signInAndOpenHome
        // already exists, so a second activity is built to read it.
        AppBaseController.get().getUserSettings().isFirstLogin = true;
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandInTestSupport.idle();
        // The dialog is looked up by its "chgpass" tag; a hidden cancel button and no toolbar
        // navigation icon leave no way to close it.
        DialogFragment dialog = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("chgpass");
        assertEquals(android.view.View.GONE, dialog.requireView().findViewById(R.id.cancelButton).getVisibility());
        assertNull(((androidx.appcompat.widget.Toolbar) dialog.requireView().findViewById(R.id.jbl_toolbar)).getNavigationIcon());
    }

    @Test
    public void drawerChangesPasswordThenSignsInWithIt() {
        openDrawerItem(AppMenuItem.MenuKey.CHANGEPASS);
        DialogFragment dialog = (DialogFragment) shown("chgpass");
        ((EditText) dialog.requireView().findViewById(R.id.oldPasswordEditText)).setText(StandInTestSupport.PASSWORD);
        ((EditText) dialog.requireView().findViewById(R.id.newPasswordEditText)).setText("NewPass@456");
        ((EditText) dialog.requireView().findViewById(R.id.confirmNewPasswordEditText)).setText("NewPass@456");
        // The dialog goes away only once the change succeeds, so the wait below also checks that
        // the server accepted it.
        dialog.requireView().findViewById(R.id.submitChangePasswordButton).performClick();
        // The finally block puts the seeded password back on the customer record even when the
        // wait or the sign-in fails, so tests that sign in with PASSWORD afterwards still work.
        try {
            idleUntil(() -> !dialog.isAdded());
            assertNotNull(StandInTestSupport.login(StandInTestSupport.USER, "NewPass@456",
                    StandInTestSupport.DEVICE, StandInTestSupport.MOBILE).access_token);
        } finally {
            JsonObject c = StandInTestSupport.server().find("customers", "userId", StandInTestSupport.USER);
            c.addProperty("password", StandInTestSupport.PASSWORD);
        }
    }

    @Test
    public void drawerShowsActivityLogs() {
        openDrawerItem(AppMenuItem.MenuKey.ACTIVITY_LOGS);
        // "a-log" is the tag the activity-log dialog is shown under; the wait passes once its list
        // has at least one row.
        DialogFragment dialog = (DialogFragment) shown("a-log");
        ListView list = dialog.requireView().findViewById(R.id.activityLogListView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void drawerMiniStatementShowsTheChosenAccountsTransactions() {
        StandInServer server = StandInTestSupport.server();
        // A one-element array, so the route lambda can read a flag that the finally block clears.
        boolean[] held = {true};
        // The first account's reply is held back (wait() lets go of the server's lock) until the account picked next has shown.
        server.touchRoute("/accounts/history", r -> {
            try {
                while (held[0] && r.str("accountNo").equals("0101200000101")) server.wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Each reply is built from the server's stored history, so the expectations below
            // match whatever the records hold.
            return history(r.str("accountNo"));
        });
        ListView list;
        try {
            openDrawerItem(AppMenuItem.MenuKey.MiniStatement);
            android.app.Dialog dialog = ((DialogFragment) shown("mini-statement")).requireDialog();
            assertTrue(dialog.isShowing());
            list = dialog.findViewById(R.id.miniStatementListView);
            android.widget.Spinner accounts = dialog.findViewById(R.id.spnrAccountList);
            idleUntil(() -> accounts.getAdapter() != null);
            // The seeded user has two accounts, so the spinner has 2 entries.
            assertEquals(2, accounts.getAdapter().getCount());
            // Choosing entry 1 asks for the second account while the first account's reply is
            // still held back.
            com.norsavio.touchlibrary.acsummary.AccScreens.select(accounts, 1);
            // Other tests' payments add lines to these accounts, so the expected lines come from the server's state.
            idleUntil(() -> list.getAdapter().getCount() == history("0101300000102").size());
        } finally {
            // notifyAll must be called while holding the server's monitor, and the flag is cleared
            // under the same lock that the waiting route reads it under.
            synchronized (server) {
                held[0] = false;
                server.notifyAll();
            }
            // Puts the usual account routes back in place of the holding route for later requests.
            AccountRoutes.register(server);
        }
        // The first account's late reply leaves the chosen account's lines in place.
        StandInTestSupport.settle();
        // The first row must be the chosen account's first entry, formatted the way line builds
        // it.
        assertEquals(line(history("0101300000102").get(0).getAsJsonObject()), list.getAdapter().getItem(0));
    }

    /**
     * Looks up the stored account record by number and returns its history array.
     */
    private static JsonArray history(String accountNo) {
        return StandInTestSupport.server().find("accounts", "accountNo", accountNo).getAsJsonArray("history");
    }

    /**
     * Builds a row as the list shows it: two spaces after the date and after the narration, one
     * space before the amount; for example date d, narration n, DR_CR DR and amount 500 give "d  n
     * DR 500".
     */
    private static String line(JsonObject h) {
        return h.get("TRANS_DATE").getAsString() + "  " + h.get("NARRATION").getAsString() + "  " + h.get("DR_CR").getAsString() + " " + h.get("AMOUNT").getAsString();
    }

    @Test
    public void drawerLogoutReturnsToLogin() {
        openDrawerItem(AppMenuItem.MenuKey.LOGOUT);
        clickDialogButton(YES);
        // The drawer path needs this wait; after the logout button the session is already gone
        // once clickDialogButton's idle ends.
        idleUntil(() -> !AppBaseController.get().isUserLogin());
        // getNextStartedActivity consumes the intent, and the login screen must be next.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivityJBL.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutButtonConfirmClearsSession() {
        // Pressing YES signs out, opens the login screen and finishes home.
        home.findViewById(R.id.logoutFromHome).performClick();
        clickDialogButton(YES);
        assertFalse(AppBaseController.get().isUserLogin());
        assertEquals(LoginActivityJBL.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutButtonCancelStays() {
        home.findViewById(R.id.logoutFromHome).performClick();
        // NO keeps the session and leaves the activity open.
        clickDialogButton(NO);
        assertTrue(AppBaseController.get().isUserLogin());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        // The first back press only asks; the activity finishes after YES.
        home.onBackPressed();
        StandInTestSupport.idle();
        assertFalse(home.isFinishing());
        clickDialogButton(YES);
        assertTrue(home.isFinishing());
    }

    @Test
    public void pushMessageIsHandedOnToTheHomeScreen() {
        // The messaging service is created directly and handed a message with title and message
        // data; the home screen then shows them as a toast joined by ": ".
        MyFirebaseMessagingService sender = Robolectric.setupService(MyFirebaseMessagingService.class);
        sender.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("title", "Debit alert").addData("message", "BDT 500 debited").build());
        StandInTestSupport.idle();
        assertEquals("Debit alert: BDT 500 debited", ShadowToast.getTextOfLatestToast());
    }
}
