/*
 * Robolectric tests for paying a credit card bill of the same bank from an account. The fragment
 * is hosted with the provider extra, the card is chosen through DestinationAccountsActivity, and
 * its result intent is fed back to the fragment. The first test checks the refusals for an amount
 * above the balance and for a missing account, then a paid bill that lowers both the account
 * balance and the card's outstanding amount on the server. The second test adds a bill account
 * card and finds it offered as a second card choice. tearDown removes that added card again, so
 * the later test does not see it.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.transfer.DestinationAccountsActivity;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OwnBankCreditCardPaymentFragmentTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
        // After the replies have landed: the bill account one test saves is not kept for the others.
        synchronized (StandInTestSupport.server()) {
            StandInTestSupport.server().list("payBillAccounts").remove(StandInTestSupport.server().find("payBillAccounts", "cardNumber", "4567890055556666"));
        }
    }

    @Test
    public void cardBillIsPaidFromTheAccountAndAmountAboveBalanceRefused() {
        Bundle extras = new Bundle();
        // The provider extra selects the own-bank credit card variant of the fragment.
        extras.putSerializable(BundleKeys.Provider.toString(), UtilityServiceProviderType.OWNBANKCREDITCARD);
        FragmentActivity a = PayTestSupport.host(OwnBankCreditCardPaymentFragment.class, R.string.menu_utility_bills, extras);
        Spinner accounts = a.findViewById(R.id.transferFromSpinner);
        PayTestSupport.waitForItems(accounts, 2);
        PayTestSupport.select(accounts, 1);
        BankAccount source = (BankAccount) accounts.getSelectedItem();

        // Tapping the destination field starts the card list for a result. The test builds that
        // activity from the very intent the fragment started, taps the first row, and hands the
        // list's own result intent back to the fragment.
        a.findViewById(R.id.selectDestinationAccEditText).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        DestinationAccountsActivity cards = Robolectric.buildActivity(DestinationAccountsActivity.class, pick).setup().get();
        ListView list = cards.findViewById(R.id.destinationListView);
        PayTestSupport.waitForItems(list, 1);
        list.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        StandInTestSupport.idle();
        assertEquals("RAHIM UDDIN", ((TextView) a.findViewById(R.id.CreditCardTitleTextView)).getText().toString());
        // Lets work the fragment has posted within the next 1.5 seconds run before the amount is
        // checked.
        PayTestSupport.idleFor(1500);

        EditText amount = a.findViewById(R.id.transferAmountEditTextView);
        // Truncating balance + 1 to a long still leaves it above the balance; for example 1234.56
        // + 1 = 1235.56 becomes 1235, which is more than 1234.56.
        amount.setText(String.valueOf((long) (PayTestSupport.balance(source.accountNo()) + 1)));
        a.findViewById(R.id.submitCreditCardBillButton).performClick();
        assertEquals("Bill amount must be lower or equal to Available Balance", PayTestSupport.waitForDialog("Bill amount"));
        amount.setText("500");
        a.findViewById(R.id.submitCreditCardBillButton).performClick();
        // After the refused attempt, submitting a valid amount is refused for a missing account.
        // So the account is selected again below before the attempt that pays.
        assertEquals("Please provide bank account information", PayTestSupport.waitForDialog("bank account"));

        PayTestSupport.select(accounts, 1);
        double before = PayTestSupport.balance(source.accountNo());
        // The card's outstanding amount is read from the server's record, so the end check proves
        // the payment reached the card and not just the account.
        double outstanding = StandInTestSupport.server().find("payCreditCards", "cardNumber", "4567890012345678").get("outstanding").getAsDouble();
        amount.setText("500");
        a.findViewById(R.id.submitCreditCardBillButton).performClick();
        PayTestSupport.answerOtp(a);
        // The paid dialog formats the amount with two decimals and a currency prefix.
        PayTestSupport.waitForDialog("BDT 500.00 paid");
        assertEquals(before - 500, PayTestSupport.balance(source.accountNo()), 0.001);
        assertEquals(outstanding - 500, StandInTestSupport.server().find("payCreditCards", "cardNumber", "4567890012345678").get("outstanding").getAsDouble(), 0.001);
    }

    @Test
    public void addedBillAccountIsOfferedByTheCardChoiceAndEmptyOrUnknownNumberRefused() {
        Bundle extras = new Bundle();
        extras.putSerializable(BundleKeys.Provider.toString(), UtilityServiceProviderType.OWNBANKCREDITCARD);
        FragmentActivity a = PayTestSupport.host(OwnBankCreditCardPaymentFragment.class, R.string.menu_utility_bills, extras);
        // The menu item starts the add screen without expecting a result; the test builds it from
        // that started intent.
        shadowOf(a).clickMenuItem(R.id.menu_add_bill_account_number);
        AddOwnBankCreditCardBillAccountActivity add = Robolectric.buildActivity(AddOwnBankCreditCardBillAccountActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        EditText number = add.findViewById(R.id.billAccountNumberEditText);

        // An empty field is refused before any lookup.
        add.findViewById(R.id.addBillAccountButton).performClick();
        assertEquals("Please enter the card number", PayTestSupport.waitForDialog("card number"));
        number.setText("45678900000000001234");
        // The field keeps only the first sixteen of the twenty digits typed, so the length is
        // capped at sixteen.
        assertEquals("4567890000000000", number.getText().toString());
        add.findViewById(R.id.addBillAccountButton).performClick();
        // A well-formed sixteen-digit number is still refused when no card on the server has it.
        assertEquals("No credit card of this bank has the number 4567890000000000", PayTestSupport.waitForDialog("No credit card"));
        // This number exists on the server, and tearDown deletes the bill account it creates.
        number.setText("4567890055556666");
        add.findViewById(R.id.addBillAccountButton).performClick();
        PayTestSupport.waitForDialog("added to your bill accounts");

        a.findViewById(R.id.selectDestinationAccEditText).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        DestinationAccountsActivity cards = Robolectric.buildActivity(DestinationAccountsActivity.class, pick).setup().get();
        ListView list = cards.findViewById(R.id.destinationListView);
        // Two rows now appear, the seeded card and the newly added one, and the second row is
        // tapped.
        PayTestSupport.waitForItems(list, 2);
        list.performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        StandInTestSupport.idle();
        assertEquals("KARIM HOSSAIN", ((TextView) a.findViewById(R.id.CreditCardTitleTextView)).getText().toString());
    }
}
