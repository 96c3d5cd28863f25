/*
 * Robolectric tests for the mobile top-up payment form, run against the server held by
 * StandInTestSupport with a seeded user signed in before each test. The first test drives the form
 * through the fill helper three times: two inputs are refused, and one is paid through
 * confirmation and OTP, checked by the drop in the chosen account's balance. The second test walks
 * the contacts button through the runtime permission request and the contact picker result.
 * PayTestSupport.reset runs after each test.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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

    /**
     * Enters a number and an amount, picks the prepaid option and the second account, then
     * submits. It idles the main looper so any dialog the submit raises is showing before the
     * caller reads it.
     */
    private void fill(FragmentActivity a, String number, String amount) {
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText(number);
        ((RadioButton) a.findViewById(R.id.prepaidRadioButton)).setChecked(true);
        ((EditText) a.findViewById(R.id.amountEditText)).setText(amount);
        // Index 1 exists only once the spinner holds at least two items, which the test waits for
        // before the first call.
        PayTestSupport.select(a.findViewById(R.id.accountListSpinner), 1);
        a.findViewById(R.id.submitButton).performClick();
        StandInTestSupport.idle();
    }

    @Test
    public void topUpDebitsTheAccountAndRefusesBadNumberOrFraction() {
        FragmentActivity a = PayTestSupport.menu(AppMenuItem.MenuKey.TOP_UP_JBL);
        Spinner accounts = a.findViewById(R.id.accountListSpinner);
        // The account list loads asynchronously, so the test waits for both entries before
        // touching the operators or the form.
        PayTestSupport.waitForItems(accounts, 2);
        RecyclerView operators = a.findViewById(R.id.recycler_operators);
        // Picks the second operator; the form is filled only after an operator is chosen.
        operators.findViewHolderForAdapterPosition(1).itemView.performClick();

        // A five-digit number is refused with a dialog naming an invalid mobile number.
        fill(a, "01712", "100");
        assertTrue(StandInTestSupport.latestDialogMessage().contains("Invalid mobile number"));
        // A valid number with a fractional amount is refused, so the amount must be a whole
        // number.
        fill(a, "01812345678", "50.5");
        assertEquals("Type amount without fraction", StandInTestSupport.latestDialogMessage());

        // The number is entered with a country prefix, spaces and a dash. The dialog awaited below
        // holds the plain eleven-digit form, so this entry has to be accepted and reduced to those
        // digits.
        fill(a, "+880 1812-345678", "100");
        String accountNo = ((BankAccount) accounts.getSelectedItem()).accountNo();
        // The balance is read after submit but before confirmation and OTP, so the later drop is
        // due only to this payment.
        double before = PayTestSupport.balance(accountNo);
        PayTestSupport.confirm(a, "tag");
        PayTestSupport.answerOtp(a);
        PayTestSupport.waitForDialog("01812345678");
        // Balances are doubles, so a 0.001 tolerance absorbs rounding; for example 5000.0 before
        // must end at 4900.0.
        assertEquals(before - 100, PayTestSupport.balance(accountNo), 0.001);
    }

    @Test
    public void allowedContactsListOpensAndThePickedNumberFillsTheForm() {
        FragmentActivity a = PayTestSupport.menu(AppMenuItem.MenuKey.TOP_UP_JBL);
        a.findViewById(R.id.contactsButton).performClick();
        // Clicking the contacts button asks for a runtime permission. The test grants it in the
        // shadow application and then replays the grant into the activity's result callback with
        // the recorded request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Only after the grant does the screen start the contact picker for a result, which the
        // test answers itself with a number and a name.
        ShadowActivity.IntentForResult contacts = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ContactsListActivity.class.getName(), contacts.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(contacts.intent, Activity.RESULT_OK, new Intent()
                .putExtra(BundleKeys.MobileNumber.name(), "01811000002").putExtra(BundleKeys.ContactName.name(), "Karim Hossain"));
        // The result is handled through the main looper, so the test idles before reading the
        // filled fields.
        StandInTestSupport.idle();
        assertEquals("01811000002", ((EditText) a.findViewById(R.id.mobileNumberEditText)).getText().toString());
        assertEquals("Karim Hossain", ((TextView) a.findViewById(R.id.contactNameTextView)).getText().toString());
    }
}
