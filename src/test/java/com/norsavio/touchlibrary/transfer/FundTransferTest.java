/*
 * Covers three transfer paths that start from the home screen: a transfer between accounts of the
 * same bank, a payment from a registered card, and an EFT to another bank through the bank and
 * branch pickers. openFromHome goes from Home through CommonDisplayFragmentActivity to
 * FundTransferActivity. chooseTypeAndSource and submitConfirmAndAnswerOtp are the shared form
 * steps. Balances and card limits are read from the test server before and after each transfer, so
 * the assertions check how much moved rather than absolute values. Each test logs in first, and
 * reset afterwards clears the spinner property and the server state.
 */
package com.norsavio.touchlibrary.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.transfer.models.Bank;
import com.norsavio.touchlibrary.transfer.models.BankBranch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.HomeActivity;
import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {

    /**
     * Destination account for two tests, whose balance is read on the test server before and
     * after.
     */
    private static final String OTHER_CUSTOMER_ACCOUNT = "0102200000202";

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    /** Home's Transfer tile, through the menu host, to the transfer form with its source accounts loaded. */
    private FundTransferActivity openFromHome() {
        // Sets the same system property that PayTestSupport.select sets, before any spinner is
        // built.
        PayTestSupport.realSpinners();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The transfer tile may not exist right after setup, so the test idles until it can be
        // clicked.
        StandInTestSupport.idleUntil(() -> home.findViewById(R.id.transfer_jbl_linear) != null);
        home.findViewById(R.id.transfer_jbl_linear).performClick();
        Intent menu = shadowOf(home).getNextStartedActivity();
        CommonDisplayFragmentActivity host = Robolectric.buildActivity(CommonDisplayFragmentActivity.class, menu).setup().get();
        // The menu host starts FundTransferActivity itself, and its next started intent is used to
        // build the form.
        FundTransferActivity a = Robolectric.buildActivity(FundTransferActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        PayTestSupport.waitForItems(a.findViewById(R.id.transferFromSpinner), 2);
        return a;
    }

    /**
     * Throws AssertionError if no transfer type contains the given text; source index 1 is the
     * second entry, and the BankAccount behind it is returned.
     */
    private BankAccount chooseTypeAndSource(FundTransferActivity a, String type) {
        Spinner types = a.findViewById(R.id.transferTypeSpinner);
        PayTestSupport.select(types, PayTestSupport.indexOf(types, type));
        Spinner sources = a.findViewById(R.id.transferFromSpinner);
        PayTestSupport.select(sources, 1);
        return (BankAccount) sources.getSelectedItem();
    }

    /**
     * Runs submit, then the confirm dialog with tag "tag", then the OTP, and takes the last
     * space-separated word of the final dialog as the reference, so "... Reference R77" gives
     * "R77".
     */
    private String submitConfirmAndAnswerOtp(FundTransferActivity a) {
        a.findViewById(R.id.submitTransferButton).performClick();
        PayTestSupport.confirm(a, "tag");
        PayTestSupport.answerOtp(a);
        String message = PayTestSupport.waitForDialog("Reference");
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void ownBankTransferMovesBothBalances() {
        FundTransferActivity a = openFromHome();
        a.findViewById(R.id.submitTransferButton).performClick();
        // No source account is chosen before this submit, so it must be refused.
        assertEquals("Please select the source account", PayTestSupport.waitForDialog("source"));

        BankAccount source = chooseTypeAndSource(a, "JBL to JBL");
        double sourceBefore = PayTestSupport.balance(source.accountNo());
        double destinationBefore = PayTestSupport.balance(OTHER_CUSTOMER_ACCOUNT);
        ((EditText) a.findViewById(R.id.destinationAccountEditText)).setText(OTHER_CUSTOMER_ACCOUNT);
        ((EditText) a.findViewById(R.id.transferAmountEditText)).setText("1500");
        submitConfirmAndAnswerOtp(a);

        // The 0.001 tolerance absorbs double rounding on the server balances.
        assertEquals(sourceBefore - 1500, PayTestSupport.balance(source.accountNo()), 0.001);
        assertEquals(destinationBefore + 1500, PayTestSupport.balance(OTHER_CUSTOMER_ACCOUNT), 0.001);
    }

    @Test
    public void aRegisteredCardPaysAnAccountOfThisBank() {
        FundTransferActivity a = openFromHome();
        ((EditText) a.findViewById(R.id.destinationAccountEditText)).setText(OTHER_CUSTOMER_ACCOUNT);
        // Clicking the card field starts the card list for a result, and the account typed above
        // must travel in the intent under TransferBundleKeys.Destination.
        a.findViewById(R.id.selectSourceCardEditText).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OTHER_CUSTOMER_ACCOUNT, ((BankAccount) pick.getSerializableExtra(TransferBundleKeys.Destination.name())).accountNo());
        PaymentCardListActivity cards = Robolectric.buildActivity(PaymentCardListActivity.class, pick).setup().get();
        ListView list = cards.findViewById(R.id.ownAccountListView);
        PayTestSupport.waitForItems(list, 1);
        list.performItemClick(null, 0, 0);
        // The card list is a separate activity, so its pick is fed back to the form by hand.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        StandInTestSupport.idle();
        // The same JsonObject is read again after the transfer, so the limit assertion holds only
        // if the server updates that object in place.
        JsonObject card = StandInTestSupport.server().find("payQrCards", "fullPan", "4111111111111111");
        double limit = card.get("availableLimit").getAsDouble();
        double destinationBefore = PayTestSupport.balance(OTHER_CUSTOMER_ACCOUNT);
        ((EditText) a.findViewById(R.id.transferAmountEditText)).setText("700");
        submitConfirmAndAnswerOtp(a);
        assertEquals(limit - 700, card.get("availableLimit").getAsDouble(), 0.001);
        assertEquals(destinationBefore + 700, PayTestSupport.balance(OTHER_CUSTOMER_ACCOUNT), 0.001);
    }

    @Test
    public void eftToAnotherBankThroughBothPickersWithOtpAfterTheRefusals() {
        FundTransferActivity a = openFromHome();
        BankAccount source = chooseTypeAndSource(a, "EFT");
        double before = PayTestSupport.balance(source.accountNo());
        ((EditText) a.findViewById(R.id.destinationAccountEditText)).setText("1234567890");
        EditText amount = a.findViewById(R.id.transferAmountEditText);
        // One above the whole-unit balance always exceeds it: a balance of 10000.50 gives (long)
        // 10000 + 1 = 10001.
        amount.setText(String.valueOf((long) before + 1));
        a.findViewById(R.id.submitTransferButton).performClick();
        assertEquals("Amount must be lower or equal to Available Balance", PayTestSupport.waitForDialog("Available Balance"));
        // 2500 passes the balance check, but no bank is chosen yet, so the next refusal is
        // select_bank.
        amount.setText("2500");
        a.findViewById(R.id.submitTransferButton).performClick();
        assertEquals(a.getString(R.string.select_bank), PayTestSupport.waitForDialog(a.getString(R.string.select_bank)));

        a.findViewById(R.id.selectBankEditText).performClick();
        Intent pickBank = shadowOf(a).getNextStartedActivityForResult().intent;
        OtherBanksActivity banks = Robolectric.buildActivity(OtherBanksActivity.class, pickBank).setup().get();
        ListView bankList = banks.findViewById(R.id.bankListView);
        PayTestSupport.waitForItems(bankList, 2);
        // The item is read before the click so that its bankId can be compared with the stored
        // receipt.
        Bank bank = (Bank) bankList.getItemAtPosition(PayTestSupport.indexOf(bankList, "Dutch-Bangla"));
        bankList.performItemClick(null, PayTestSupport.indexOf(bankList, "Dutch-Bangla"), 0);
        shadowOf(a).receiveResult(pickBank, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        StandInTestSupport.idle();
        a.findViewById(R.id.submitTransferButton).performClick();
        assertEquals(a.getString(R.string.select_bank_branch), PayTestSupport.waitForDialog(a.getString(R.string.select_bank_branch)));

        a.findViewById(R.id.selectBranchEditText).performClick();
        Intent pickBranch = shadowOf(a).getNextStartedActivityForResult().intent;
        OtherBankBranchActivity branches = Robolectric.buildActivity(OtherBankBranchActivity.class, pickBranch).setup().get();
        // The branch list view and its adapter only appear once the branches load, so the test
        // waits for both before reading.
        StandInTestSupport.idleUntil(() -> branches.findViewById(R.id.bankBranchListView) != null
                && ((ListView) branches.findViewById(R.id.bankBranchListView)).getAdapter() != null);
        ListView branchList = branches.findViewById(R.id.bankBranchListView);
        BankBranch branch = (BankBranch) branchList.getItemAtPosition(PayTestSupport.indexOf(branchList, "Dhanmondi"));
        branchList.performItemClick(null, PayTestSupport.indexOf(branchList, "Dhanmondi"), 0);
        shadowOf(a).receiveResult(pickBranch, Activity.RESULT_OK, shadowOf(branches).getResultIntent());
        StandInTestSupport.idle();

        // The returned reference selects the payReceipts record, whose bankId and routingNumber
        // must match the picked bank and branch.
        String reference = submitConfirmAndAnswerOtp(a);
        assertEquals(before - 2500, PayTestSupport.balance(source.accountNo()), 0.001);
        JsonObject sent = StandInTestSupport.server().find("payReceipts", "reference", reference);
        assertEquals(bank.bankId, sent.get("bankId").getAsString());
        assertEquals(branch.routingNumber, sent.get("routingNumber").getAsString());
    }
}
