/*
 * Opens FundTransferActivity directly with the TRANSFER_JBL type and checks its app bar and
 * FundTransferFragment. It then exercises OtherBanksActivity and OtherBankBranchActivity on their
 * own: searching the banks, picking one, and passing it to the branch picker to read back a branch
 * with its routing number. Each pick is read straight from the picker's result intent and is not
 * delivered to the transfer screen.
 */
package com.norsavio.touchlibrary.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.transfer.models.Bank;
import com.norsavio.touchlibrary.transfer.models.BankBranch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void fundTransferOpensAndPickersReturnBankAndBranchWithRouting() {
        Intent open = new Intent(AppBaseController.get(), FundTransferActivity.class)
                .putExtra(TransferBundleKeys.TransferType.name(), "TRANSFER_JBL");
        FundTransferActivity transfer = Robolectric.buildActivity(FundTransferActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.AppBarLayout).getVisibility());
        assertTrue(transfer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FundTransferFragment);

        Intent banksIntent = new Intent(transfer, OtherBanksActivity.class).putExtra(BundleKeys.transferType.name(), "EFT");
        OtherBanksActivity banks = Robolectric.buildActivity(OtherBanksActivity.class, banksIntent).setup().get();
        ListView bankList = banks.findViewById(R.id.bankListView);
        PayTestSupport.waitForItems(bankList, 2);
        ((SearchView) banks.findViewById(R.id.searchBankTextView)).setQuery("dutch", false);
        StandInTestSupport.idle();
        assertEquals(1, bankList.getAdapter().getCount());
        bankList.performItemClick(null, 0, 0);
        Bank bank = (Bank) shadowOf(banks).getResultIntent().getSerializableExtra(BundleKeys.Bank.name());
        assertEquals("Dutch-Bangla Bank Limited", bank.bankName);
        // A pick must put the Bank into the result under BundleKeys.Bank and finish the picker.
        assertTrue(banks.isFinishing());

        Intent branchIntent = new Intent(transfer, OtherBankBranchActivity.class)
                .putExtra(BundleKeys.transferType.name(), "EFT").putExtra(BundleKeys.Bank.name(), bank);
        OtherBankBranchActivity branches = Robolectric.buildActivity(OtherBankBranchActivity.class, branchIntent).setup().get();
        StandInTestSupport.idleUntil(() -> branches.findViewById(R.id.bankBranchListView) != null
                && ((ListView) branches.findViewById(R.id.bankBranchListView)).getAdapter() != null);
        ListView list = branches.findViewById(R.id.bankBranchListView);
        assertEquals(2, list.getAdapter().getCount());
        // The second of the two rows must be the branch whose bank id, name and routing number are
        // checked below.
        list.performItemClick(null, 1, 1);
        BankBranch branch = (BankBranch) shadowOf(branches).getResultIntent().getSerializableExtra(BundleKeys.Branch.name());
        assertEquals("DBBL", branch.bankId);
        assertEquals("Dhanmondi Branch", branch.branchName);
        assertEquals("090261726", branch.routingNumber);
    }
}
