/*
 * Tests cheque and card requests reached from the home screen's self-service tile: stopping a
 * cheque leaf in Bangla and then seeing it marked stopped in the cheque book's used list, changing
 * an ATM PIN, and blocking a card that the home accounts pager then shows as blocked. refused
 * clicks submit and compares the latest dialog message with a string resource. submitWithOtp
 * submits, answers the OTP and returns the reference. tearDown resets PayTestSupport and removes
 * the status field from the CC7781 record in the server's taggedCards.
 */
package com.norsavio.touchlibrary.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.acsummary.ui.ChequeListFragmentTab;
import com.norsavio.touchlibrary.acsummary.ui.ChequeUsedListActivity;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jbl.app.shadhin.HomeActivity;
import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ChequeAndCardRequestsTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
        // The record is edited inside a block synchronized on the server object, so the edit
        // cannot interleave with other code that locks the same object.
        synchronized (StandInTestSupport.server()) {
            StandInTestSupport.server().find("taggedCards", "id", "CC7781").remove("status");
        }
    }

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandInTestSupport.idle();
        return home;
    }

    /** Home's self-service tile, then the request's row in the menu it opens. */
    private static RequestActivity openFromHome(RequestTypeCode type) {
        HomeActivity home = home();
        home.findViewById(R.id.self_service).performClick();
        PayTestSupport.realSpinners();
        FragmentActivity menu = Robolectric.buildActivity(CommonDisplayFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StandInTestSupport.idle();
        ListView list = menu.findViewById(R.id.serviceMenuList);
        // Here the menu row is found by matching the request type's title text in the list, not by
        // its position in a code list.
        int row = PayTestSupport.indexOf(list, type.getTitle(menu));
        list.performItemClick(null, row, row);
        RequestActivity a = Robolectric.buildActivity(RequestActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        StandInTestSupport.idle();
        return a;
    }

    private static String submitWithOtp(RequestActivity a, String referencePrefix) {
        a.findViewById(R.id.submitButton).performClick();
        PayTestSupport.answerOtp(a);
        // The test waits for a dialog containing "Reference: " plus the prefix, then removes
        // everything up to and including the last "Reference: ". The (?s) flag lets . cross line
        // breaks, so "Done\nReference: STP9" yields STP9.
        return PayTestSupport.waitForDialog("Reference: " + referencePrefix).replaceAll("(?s).*Reference: ", "");
    }

    private static void refused(RequestActivity a, int message) {
        a.findViewById(R.id.submitButton).performClick();
        assertEquals(a.getString(message), StandInTestSupport.latestDialogMessage());
    }

    @Test
    public void stopChequeInBanglaStopsALeafThatTheChequeBookListThenShowsStopped() {
        StandInTestSupport.chooseBangla();
        RequestActivity a = openFromHome(RequestTypeCode.STOP_CHEQUE);
        Spinner accounts = a.findViewById(R.id.spnrAccountList);
        PayTestSupport.waitForItems(accounts, 2);
        refused(a, R.string.select_bank_account);
        // With Bangla chosen, the error dialog's title must be the localized title shown here.
        assertEquals("ত্রুটি", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        PayTestSupport.select(accounts, PayTestSupport.indexOf(accounts, "0101200000101"));
        Spinner leaves = a.findViewById(R.id.spnrChequeLeaf);
        PayTestSupport.waitForItems(leaves, 2);
        // An account is chosen, but the blank leaf row is still selected, so submit must be
        // refused for the leaf.
        refused(a, R.string.select_cheque_leaf);

        // Row 1's label is kept for the final check. It must be all digits, since it is a leaf
        // number.
        String leaf = (String) leaves.getAdapter().getItem(1);
        assertTrue(leaf.matches("[0-9]+"));
        PayTestSupport.select(leaves, 1);
        submitWithOtp(a, "STP");

        // The cheque book list is hosted directly for branch 0101 and the same account. Clicking
        // its first book must open a used-leaf screen that lists the stopped leaf with "
        // (Stopped)" added.
        Intent account = new Intent().putExtra(BundleKeys.BranchId.name(), "0101").putExtra(BundleKeys.AccountNumber.name(), "0101200000101");
        CommonFragmentActivity cheques = AccScreens.host(ChequeListFragmentTab.class, account);
        ListView books = cheques.findViewById(android.R.id.list);
        PayTestSupport.waitForItems(books, 1);
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
        ChequeUsedListActivity used = Robolectric.buildActivity(ChequeUsedListActivity.class, AccScreens.nextStarted(cheques)).setup().get();
        assertTrue(AccScreens.hasText(used, leaf + " (Stopped)"));
    }

    @Test
    public void atmPinChangeGoesThroughAndDifferingPinsAndTheBlankRowAreRefused() {
        RequestActivity a = openFromHome(RequestTypeCode.JBL_ATM_PIN_CHANGE);
        Spinner cards = a.findViewById(R.id.spnrCardList);
        PayTestSupport.waitForItems(cards, 2);
        // The row count is kept to show that the form returns to the same rows after a successful
        // change.
        int rows = cards.getAdapter().getCount();
        refused(a, R.string.select_card);
        PayTestSupport.select(cards, PayTestSupport.indexOf(cards, "3345"));
        EditText pin = a.findViewById(R.id.newPinEditText);
        EditText confirm = a.findViewById(R.id.confirmPinEditText);
        pin.setText("7294");
        // The two PINs differ only by two swapped digits, and that difference alone must still be
        // refused.
        confirm.setText("7249");
        refused(a, R.string.atm_pins_differ);

        confirm.setText("7294");
        submitWithOtp(a, "PIN");
        // A successful change must clear the new PIN field.
        assertEquals("", pin.getText().toString());

        // After a success the form starts again with the one blank row, which refuses.
        assertEquals(rows, cards.getAdapter().getCount());
        refused(a, R.string.select_card);
    }

    @Test
    public void cardBlockBlocksTheCardThatHomeThenShowsBlockedAndANoReasonIsRefused() {
        RequestActivity a = openFromHome(RequestTypeCode.CARD_BLOCK);
        Spinner cards = a.findViewById(R.id.spnrCardList);
        PayTestSupport.waitForItems(cards, 2);
        // The card ending 7781 is chosen with no reason given, which must be refused before a
        // reason is entered.
        PayTestSupport.select(cards, PayTestSupport.indexOf(cards, "7781"));
        refused(a, R.string.give_card_block_reason);

        ((EditText) a.findViewById(R.id.reasonEditText)).setText("Card lost");
        submitWithOtp(a, "CBK");

        // A fresh home screen is opened and its accounts pager is moved to page 3, where the
        // blocked card must appear as "Credit - Blocked".
        HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.accountsViewPager)).setCurrentItem(3);
        AccScreens.waitText(home, "Credit - Blocked");
    }
}
