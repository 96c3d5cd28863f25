/*
 * Robolectric tests for the card screens: a tagged card list opens card details, unbilled
 * transactions are listed for a chosen credit card, a card is converted to an account with an OTP,
 * and one test makes sure that leaving the unbilled screen before its card request answers raises
 * no error. Each test logs in itself, and StandInTestSupport.reset runs after each.
 */
package com.norsavio.touchlibrary.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jbl.app.shadhin.StandInTestSupport;
import stubs.server.AccountRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void taggedCardListOpensCardDetails() {
        AccScreens.login();
        Activity list = AccScreens.host(CardListAndAddFragmentSEBL.class, null);
        // Tagged cards load asynchronously, so the looper is run until the list holds at least two
        // rows.
        StandInTestSupport.idleUntil(() -> AccScreens.rows(list.getWindow().getDecorView(), R.id.recyclerviewCardTaggedList) >= 2);
        AccScreens.clickRow(list, R.id.recyclerviewCardTaggedList, 1);
        Intent details = AccScreens.nextStarted(list);
        // The second row opens details for the card whose id travels in the started intent.
        assertEquals("DC3345", details.getStringExtra("id"));
        SEBLCardDetailsParentActivity a = Robolectric.buildActivity(SEBLCardDetailsParentActivity.class, details).setup().get();
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        AccScreens.waitText(a, "Type: Debit");
    }

    @Test
    public void unbilledTransactionsOfACreditCard() {
        AccScreens.login();
        Activity a = AccScreens.host(UnbilledStatementFragment.class, null);
        a.findViewById(R.id.submitButton).performClick();
        // Submitting before a card is chosen raises a select-card alert.
        AccScreens.waitAlert("Select Card");
        Spinner cards = a.findViewById(R.id.spnrAccountList);
        // Index 1 is the first masked card number in a list of three entries.
        AccScreens.waitAdapter(cards, 3);
        assertEquals("4214 **** **** 7781", cards.getAdapter().getItem(1).toString());
        AccScreens.select(cards, 1);
        a.findViewById(R.id.submitButton).performClick();
        AccScreens.waitRows(a, R.id.unbilledStatementRecyclerView, 2);
        AccScreens.waitText(a, "Online purchase");
    }

    /**
     * The tagged-cards route is replaced by one that blocks until the activity has gone through
     * its whole lifecycle and then refuses. The late failure therefore reaches a destroyed screen.
     * The test passes if no exception comes up while the looper keeps running.
     */
    @Test
    public void unbilledScreenLeftBeforeTheCardsArriveStaysQuiet() throws InterruptedException {
        AccScreens.login();
        StandInServer server = StandInTestSupport.server();
        CountDownLatch left = new CountDownLatch(1);
        server.touchRoute("/cards/tagged", r -> {
            try {
                // The five-second timeout keeps the server thread from waiting forever if
                // countDown is never reached.
                left.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared when it threw.
                Thread.currentThread().interrupt();
            }
            throw new StandInServer.Refusal("No cards");
        });
        try {
            Intent open = CommonFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), UnbilledStatementFragment.class, R.string.menu_accounts);
            // The screen is created, paused, stopped and destroyed while the card request is still
            // held open.
            Robolectric.buildActivity(CommonFragmentActivity.class, open).setup().pause().stop().destroy();
            left.countDown();
            // Fifty rounds of 20 ms, about one second in all, give the released refusal time to
            // arrive and to be handled on the main looper.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                StandInTestSupport.idle();
            }
        } finally {
            // Re-registering the account routes puts back the normal tagged-cards handler for the
            // later tests, even when the test fails.
            AccountRoutes.register(server);
        }
    }

    @Test
    public void convertCardToAccountWithOtp() {
        AccScreens.login();
        CardToAccountActivity a = Robolectric.buildActivity(CardToAccountActivity.class).setup().get();
        Spinner branches = a.findViewById(R.id.spnrBranchList);
        AccScreens.waitAdapter(branches, 4);
        AccScreens.select(branches, 1);
        ((EditText) a.findViewById(R.id.accountNumberET)).setText("0101200000101");
        a.findViewById(R.id.convertToAccountButton).performClick();
        // Waits until the server has issued an OTP for the seeded mobile number and the screen has
        // accepted it typed in.
        StandInTestSupport.idleUntil(() -> StandInTestSupport.server().lastOtp(StandInTestSupport.MOBILE) != null
                && AccScreens.typeOtp(a, StandInTestSupport.server().lastOtp(StandInTestSupport.MOBILE)));
        AccScreens.waitAlert(a.getString(R.string.acc_card_converted_to_account));
    }
}
