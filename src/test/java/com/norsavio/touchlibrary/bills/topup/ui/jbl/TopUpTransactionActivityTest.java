/*
 * Robolectric test for the top-up activity opened with an operator extra: a contact picked from
 * the picker is paid with a postpaid amount and then found among the saved contacts. The contacts
 * permission is granted before the activity is built, so clicking the contacts button goes
 * straight to the picker. A seeded login runs before each test and PayTestSupport.reset after it.
 */
package com.norsavio.touchlibrary.bills.topup.ui.jbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.bills.models.Contact;
import com.norsavio.touchlibrary.bills.models.MobileOperator;
import com.norsavio.touchlibrary.bills.topup.ui.ContactsListActivity;
import com.norsavio.touchlibrary.bills.topup.ui.MobileRechargeManager;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TopUpTransactionActivityTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void pickedContactIsToppedUpAndSavedAsFavourite() {
        // Granting the permission up front means no request dialog comes between the button click
        // and the started picker.
        shadowOf((Application) AppBaseController.get()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent open = new Intent(AppBaseController.get(), TopUpTransactionActivity.class).putExtra("operator", MobileOperator.Banglalink);
        TopUpTransactionActivity a = Robolectric.buildActivity(TopUpTransactionActivity.class, open).setup().get();
        Spinner accounts = a.findViewById(R.id.accountListSpinner);
        // Accounts load asynchronously; selecting index 1 below needs at least two entries.
        PayTestSupport.waitForItems(accounts, 2);

        a.findViewById(R.id.contactsButton).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ContactsListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(BundleKeys.MobileNumber.name(), "01911223344").putExtra(BundleKeys.ContactName.name(), "Karim"));
        // The picker result is delivered through the main looper, so idling comes before reading
        // the number field.
        StandInTestSupport.idle();
        assertEquals("01911223344", ((EditText) a.findViewById(R.id.mobileNumberEditText)).getText().toString());

        ((RadioButton) a.findViewById(R.id.postpaidRadioButton)).setChecked(true);
        ((EditText) a.findViewById(R.id.amountEditText)).setText("250");
        PayTestSupport.select(accounts, 1);
        ((CheckBox) a.findViewById(R.id.payorder_term_checkbox)).setChecked(true);
        String accountNo = ((BankAccount) accounts.getSelectedItem()).accountNo();
        // The balance is taken before any confirmation, so the drop checked at the end is only
        // this 250 payment.
        double before = PayTestSupport.balance(accountNo);
        a.findViewById(R.id.submitButton).performClick();
        // This flow confirms twice, once before the OTP and once after it; the order follows the
        // dialogs the activity shows.
        PayTestSupport.confirm(a, "tag");
        PayTestSupport.answerOtp(a);
        PayTestSupport.confirm(a, "tag");
        PayTestSupport.waitForDialog("01911223344");

        // For example, 1000.0 before must end at 750.0, within a 0.001 tolerance for double
        // arithmetic.
        assertEquals(before - 250, PayTestSupport.balance(accountNo), 0.001);
        boolean saved = false;
        // Reads the saved contacts through a new manager on the same activity. It ORs each
        // contact's match into one flag, so any contact holding the number passes, and duplicates
        // do no harm.
        for (Contact c : new MobileRechargeManager(a).getContacts()) saved |= c.getMobileNumbers().contains("01911223344");
        assertTrue(saved);
    }
}
