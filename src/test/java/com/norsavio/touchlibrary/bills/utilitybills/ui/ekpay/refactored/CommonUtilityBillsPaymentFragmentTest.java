/*
 * Robolectric test for the utility bill flow opened from the menu: a biller is chosen by its list
 * label, an inquiry on a meter number fills the due amount, and submitting with an OTP pays it.
 * The result is checked two ways, by the selected account's balance and by the paid flag of the
 * bill record on the server.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.refactored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilityBillsPaymentFragmentTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void inquiryShowsAmountDueAndPaymentWithOtpPaysTheBill() {
        FragmentActivity a = PayTestSupport.menu(AppMenuItem.MenuKey.UTILITY_BILLS_JBL);
        ListView billers = a.findViewById(R.id.serviceMenuList);
        // The list position is looked up by label, so a change in list order does not break the
        // test.
        billers.performItemClick(null, PayTestSupport.indexOf(billers, "DESCO"), 0);
        StandInTestSupport.idle();
        Spinner accounts = a.findViewById(R.id.accountListSpinner);
        // The account spinner belongs to the bill fragment that the click opens, so the test idles
        // and waits for two entries before selecting.
        PayTestSupport.waitForItems(accounts, 2);
        PayTestSupport.select(accounts, 1);
        ((EditText) a.findViewById(R.id.meterNumberEditText)).setText("1234567");

        a.findViewById(R.id.inquiryButton).performClick();
        // The inquiry shows the due amount in a dialog and also copies it, with two decimals, into
        // the amount field that the payment uses.
        assertTrue(PayTestSupport.waitForDialog("Amount due").contains("1250.00"));
        assertEquals("1250.00", ((EditText) a.findViewById(R.id.amountTextView)).getText().toString());

        String accountNo = ((BankAccount) accounts.getSelectedItem()).accountNo();
        // The balance is read just before submit, so the expected drop equals the inquired amount
        // of 1250.
        double before = PayTestSupport.balance(accountNo);
        a.findViewById(R.id.submitButton).performClick();
        PayTestSupport.answerOtp(a);
        PayTestSupport.waitForDialog("paid");
        assertEquals(before - 1250, PayTestSupport.balance(accountNo), 0.001);
        // The bill record is looked up by the meter number typed above.
        assertTrue(StandInTestSupport.server().find("payBills", "billNumber", "1234567").get("paid").getAsBoolean());
    }
}
