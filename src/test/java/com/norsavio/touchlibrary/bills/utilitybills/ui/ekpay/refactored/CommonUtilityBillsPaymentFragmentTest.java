package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.refactored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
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
        StandInTestSupport.reset();
    }

    @Test
    public void inquiryShowsAmountDueAndPaymentWithOtpPaysTheBill() {
        Bundle args = new Bundle();
        args.putString("Id", "DPDCPOSTPAID");
        args.putString("Title", "DPDC Postpaid");
        args.putString("PpvCode", "DPD02");
        FragmentActivity a = PayTestSupport.host(CommonUtilityBillsPaymentFragment.class, R.string.menu_utility_bills, args);
        Spinner accounts = a.findViewById(R.id.accountListSpinner);
        PayTestSupport.waitForItems(accounts, 2);
        PayTestSupport.select(accounts, 1);
        ((EditText) a.findViewById(R.id.meterNumberEditText)).setText("5566778");
        Spinner year = a.findViewById(R.id.spnrYear);
        PayTestSupport.select(year, PayTestSupport.indexOf(year, "2026"));
        Spinner month = a.findViewById(R.id.spnrMonth);
        PayTestSupport.waitForItems(month, 12);
        PayTestSupport.select(month, PayTestSupport.indexOf(month, "October"));

        a.findViewById(R.id.inquiryButton).performClick();
        assertTrue(PayTestSupport.waitForDialog("Amount due").contains("2140.50"));
        assertEquals("2140.50", ((EditText) a.findViewById(R.id.amountTextView)).getText().toString());

        String accountNo = ((BankAccount) accounts.getSelectedItem()).accountNo();
        double before = PayTestSupport.balance(accountNo);
        a.findViewById(R.id.submitButton).performClick();
        PayTestSupport.answerOtp(a);
        PayTestSupport.waitForDialog("paid");
        assertEquals(before - 2140.5, PayTestSupport.balance(accountNo), 0.001);
        assertTrue(StandInTestSupport.server().find("payBills", "billNumber", "5566778").get("paid").getAsBoolean());
    }
}
