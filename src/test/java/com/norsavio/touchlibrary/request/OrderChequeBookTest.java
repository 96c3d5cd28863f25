/*
 * Drives the cheque-book order screen end to end under Robolectric for a logged-in seeded user. It
 * opens RequestActivity for the ORDER_CHEQUE provider and checks that submitting with no account
 * shows the select-account message. It then picks an account, a leaf-count definition and a
 * delivery branch through SearchBranchActivity, and submits with the OTP. The last step looks up
 * the stored order on the test server by the reference shown in the closing dialog. After each
 * test, PayTestSupport.reset clears the spinner property and the test server state.
 */
package com.norsavio.touchlibrary.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.transfer.PayTestSupport;
import com.norsavio.touchlibrary.transfer.SearchBranchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OrderChequeBookTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void orderWithOtpIsRecordedWithReferenceAndNoAccountIsRefused() {
        Intent open = new Intent(AppBaseController.get(), RequestActivity.class).putExtra("providerId", "ORDER_CHEQUE");
        RequestActivity a = Robolectric.buildActivity(RequestActivity.class, open).setup().get();
        Spinner accounts = a.findViewById(R.id.spnrAccountList);
        // waitForItems only guarantees two entries, so settle and idle run the remaining work
        // before the exact count of three is asserted.
        PayTestSupport.waitForItems(accounts, 2);
        StandInTestSupport.settle();
        StandInTestSupport.idle();
        assertEquals(3, accounts.getAdapter().getCount());
        a.findViewById(R.id.submitButton).performClick();
        // Nothing is selected yet, so submit must be refused with the select_bank_account text as
        // the latest dialog message.
        assertEquals(a.getString(R.string.select_bank_account), StandInTestSupport.latestDialogMessage());

        // The definitions spinner is only awaited after an account has been chosen.
        PayTestSupport.select(accounts, 1);
        Spinner definitions = a.findViewById(R.id.spngChequeDefination);
        PayTestSupport.waitForItems(definitions, 2);
        // indexOf matches on a substring of each item's string value, so this picks the first
        // definition whose text contains "10 leaves".
        PayTestSupport.select(definitions, PayTestSupport.indexOf(definitions, "10 leaves"));
        String charges = ((TextView) a.findViewById(R.id.tv_charge_details)).getText().toString();
        // Both the charge and the VAT amount must appear, for example 100.00 and 15.00 BDT for
        // this definition; the text itself is the failure message.
        assertTrue(charges, charges.contains("Charge: 100.00 BDT") && charges.contains("VAT: 15.00 BDT"));
        a.findViewById(R.id.selectBranchButton).performClick();
        // The picker is started for a result, and the same intent is used to build the picker and
        // to hand its result back.
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchBranchActivity picker = Robolectric.buildActivity(SearchBranchActivity.class, search).setup().get();
        ListView found = picker.findViewById(R.id.branchListView);
        PayTestSupport.waitForItems(found, 2);
        ((EditText) picker.findViewById(R.id.searchBranchEditText)).setText("Dhan");
        // Typing "Dhan" filters the list, and the wait holds until exactly one row is left, which
        // is then clicked at position 0.
        StandInTestSupport.idleUntil(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // The picker was built as a separate activity, so its result intent is delivered to the
        // order screen by hand.
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        StandInTestSupport.idle();
        assertEquals("Dhanmondi Branch", ((EditText) a.findViewById(R.id.selectDeliveryBranchEditText)).getText().toString());

        a.findViewById(R.id.submitButton).performClick();
        PayTestSupport.answerOtp(a);
        String reference = PayTestSupport.waitForDialog("CHQ");
        // waitForDialog returns the whole message containing "CHQ", and that message is the lookup
        // key; the stored deliveryBranchId must be "0102".
        assertEquals("0102", StandInTestSupport.server().find("payChequeOrders", "referenceNo", reference).get("deliveryBranchId").getAsString());
    }
}
