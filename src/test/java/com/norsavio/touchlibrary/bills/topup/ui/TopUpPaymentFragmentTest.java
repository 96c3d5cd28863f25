package com.norsavio.touchlibrary.bills.topup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
public class TopUpPaymentFragmentTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    private void fill(FragmentActivity a, String number, String amount) {
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText(number);
        ((RadioButton) a.findViewById(R.id.prepaidRadioButton)).setChecked(true);
        ((EditText) a.findViewById(R.id.amountEditText)).setText(amount);
        PayTestSupport.select(a.findViewById(R.id.accountListSpinner), 1);
        a.findViewById(R.id.submitButton).performClick();
        StandInTestSupport.idle();
    }

    @Test
    public void topUpDebitsTheAccountAndRefusesBadNumberOrFraction() {
        FragmentActivity a = PayTestSupport.menu(AppMenuItem.MenuKey.TOP_UP_JBL);
        Spinner accounts = a.findViewById(R.id.accountListSpinner);
        PayTestSupport.waitForItems(accounts, 2);
        RecyclerView operators = a.findViewById(R.id.recycler_operators);
        operators.findViewHolderForAdapterPosition(1).itemView.performClick();

        fill(a, "01712", "100");
        assertTrue(StandInTestSupport.latestDialogMessage().contains("Invalid mobile number"));
        fill(a, "01812345678", "50.5");
        assertEquals("Type amount without fraction", StandInTestSupport.latestDialogMessage());

        fill(a, "+880 1812-345678", "100");
        String accountNo = ((BankAccount) accounts.getSelectedItem()).accountNo();
        double before = PayTestSupport.balance(accountNo);
        PayTestSupport.confirm(a, "tag");
        PayTestSupport.answerOtp(a);
        PayTestSupport.waitForDialog("01812345678");
        assertEquals(before - 100, PayTestSupport.balance(accountNo), 0.001);
    }
}
