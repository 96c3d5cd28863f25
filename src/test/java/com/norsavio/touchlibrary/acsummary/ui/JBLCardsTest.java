/*
 * Exercises the tagged-card tab. It lists cards, opens one card's details, deletes that card
 * through the overflow menu with a reason and an OTP, and adds a card that the tab then lists.
 * Both tests change the same taggedCards collection on the object returned by
 * StandInTestSupport.server(). The deletion is therefore checked there, and the added card is
 * removed at the end so later row counts stay correct. Reads and changes to that collection are
 * wrapped in synchronized blocks on the server object itself.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class JBLCardsTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    /**
     * Returns the first ListView found depth first in a view tree, or null; it is used to reach
     * the list inside the popup menu.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void cardTabListsCardsAndDetailsDeleteACardWithReasonAndOtp() {
        AccScreens.login();
        Activity tab = AccScreens.host(JBLFragmentCards.class, null);
        // There are three tagged cards; the third, at position 2, has the id PC9012 and is the one
        // deleted below.
        AccScreens.waitRows(tab, R.id.recyclerviewCardTaggedList, 3);
        AccScreens.clickRow(tab, R.id.recyclerviewCardTaggedList, 2);
        Intent details = AccScreens.nextStarted(tab);
        assertEquals("PC9012", details.getStringExtra("id"));

        JBLCardDetailListParentActivity a = Robolectric.buildActivity(JBLCardDetailListParentActivity.class, details).setup().get();
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        AccScreens.waitText(a, "Available Limit: 25000.00");
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        AccScreens.waitText(a, "Fuel station");

        a.findViewById(R.id.optionMoreImageView).performClick();
        StandInTestSupport.idle();
        // The overflow menu opens as a PopupWindow, so it is fetched from the application shadow,
        // and the test takes its first entry to be delete.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = listIn(popup.getContentView());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        StandInTestSupport.idle();
        // The reason dialog is a plain Dialog, fetched as the latest one shown.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.reasonET)).setText("Card lost");
        reason.findViewById(R.id.reasonSubmitBtn).performClick();
        // The OTP is only known once the server has recorded one for the seeded mobile number, and
        // typeOtp returns false until its dialog exists. Both conditions are therefore retried
        // together.
        StandInTestSupport.idleUntil(() -> StandInTestSupport.server().lastOtp(StandInTestSupport.MOBILE) != null
                && AccScreens.typeOtp(a, StandInTestSupport.server().lastOtp(StandInTestSupport.MOBILE)));
        // The details activity finishes after a confirmed deletion. The record is then awaited
        // under the same server lock used elsewhere for its lists.
        StandInTestSupport.idleUntil(a::isFinishing);
        StandInTestSupport.idleUntil(() -> { synchronized (StandInTestSupport.server()) { return StandInTestSupport.server().find("taggedCards", "id", "PC9012") == null; } });
        // A newly hosted tab must now show two rows.
        AccScreens.waitRows(AccScreens.host(JBLFragmentCards.class, null), R.id.recyclerviewCardTaggedList, 2);
    }

    @Test
    public void addButtonAddsACardThatTheTabThenListsAndRefusesABadNumber() {
        AccScreens.login();
        // Keeps the controller, not just the activity, so the host can be cycled through stop and
        // restart later.
        ActivityController<CommonFragmentActivity> host = Robolectric.buildActivity(CommonFragmentActivity.class,
                CommonFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), JBLFragmentCards.class, R.string.menu_accounts)).setup();
        Activity tab = host.get();
        StandInTestSupport.idleUntil(() -> AccScreens.rows(tab.getWindow().getDecorView(), R.id.recyclerviewCardTaggedList) > 0);
        // Records the starting row count so the later checks work whatever cards are present.
        int cards = AccScreens.rows(tab.getWindow().getDecorView(), R.id.recyclerviewCardTaggedList);
        tab.findViewById(R.id.cardAddButton).performClick();
        JBLCardAddActivity add = Robolectric.buildActivity(JBLCardAddActivity.class, AccScreens.nextStarted(tab)).setup().get();

        ((EditText) add.findViewById(R.id.cardNumberEditText)).setText("411111111111111");
        ((EditText) add.findViewById(R.id.cardHolderEditText)).setText("Rahim Uddin");
        // The first submit uses a 15-digit number and no expiry, and it must be refused as an
        // invalid card number.
        add.findViewById(R.id.cardAddSubmitButton).performClick();
        AccScreens.waitAlert("Invalid card number");
        ((EditText) add.findViewById(R.id.cardNumberEditText)).setText("4111222233334444");
        ((EditText) add.findViewById(R.id.cardExpiryEditText)).setText(String.format(java.util.Locale.US, "09/%02d", (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 3) % 100));
        // The expiry just set is month 09 of the year three ahead, kept to two digits by % 100, so
        // a year ending in 98 gives 09/01. Card type index 1 is chosen next.
        AccScreens.select(add.findViewById(R.id.cardTypeSpinner), 1);
        add.findViewById(R.id.cardAddSubmitButton).performClick();
        AccScreens.waitAlert("has been added");
        // The add activity finishes only after the success dialog is dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        StandInTestSupport.idle();
        assertTrue(add.isFinishing());

        // Cycling the host through pause, stop, restart and resume is expected to reload the tab,
        // so the new card appears as the last row, at index cards.
        host.pause().stop().restart().start().resume();
        AccScreens.waitRows(tab, R.id.recyclerviewCardTaggedList, cards + 1);
        AccScreens.clickRow(tab, R.id.recyclerviewCardTaggedList, cards);
        // The details intent carries the number masked to its first and last four digits, grouped
        // in fours.
        assertEquals("4111 **** **** 4444", AccScreens.nextStarted(tab).getStringExtra("name"));
        // Removes the added card by its full number, so the list returns to its earlier size for
        // other tests.
        synchronized (StandInTestSupport.server()) {
            StandInTestSupport.server().list("taggedCards").remove(StandInTestSupport.server().find("taggedCards", "cardNumber", "4111222233334444"));
        }
    }
}
