/*
 * Checks the account details screen for a deposit-style account and for a loan account, and then
 * the cheque list fragment together with its used-leaf screen. All of this runs against the data
 * seeded for the logged-in user. Every screen is built from an intent made by account, so branch
 * 0101 and the account number arrive in the same way. The test waits for the tab count before
 * switching ViewPager pages.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    private static Intent account(String no) {
        // Puts branch and account number into the extras under the BundleKeys enum names; host
        // copies these extras onto its own intent.
        return new Intent(RuntimeEnvironment.getApplication(), AccountSummaryDetailsActivity.class)
                .putExtra(BundleKeys.BranchId.name(), "0101").putExtra(BundleKeys.AccountNumber.name(), no);
    }

    @Test
    public void detailsShowInfoBalanceChequesAndRepayment() {
        AccScreens.login();
        AccountSummaryDetailsActivity a = Robolectric.buildActivity(AccountSummaryDetailsActivity.class, account("0101200000101")).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // This account shows two tabs, while the loan account below shows three, the third titled
        // Repayment.
        StandInTestSupport.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("A/C No: 0101200000101", a.getSupportActionBar().getTitle().toString());
        AccScreens.waitRows(a, R.id.recycler_acc_info, 7);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        // Only the label prefix is matched on page 1, not the amount.
        StandInTestSupport.idleUntil(() -> AccScreens.hasText(a, "Current Balance: "));

        AccountSummaryDetailsActivity loan = Robolectric.buildActivity(AccountSummaryDetailsActivity.class, account("0101600000105")).setup().get();
        TabLayout loanTabs = loan.findViewById(R.id.tab_layout);
        StandInTestSupport.idleUntil(() -> loanTabs.getTabCount() == 3);
        assertEquals("Repayment", loanTabs.getTabAt(2).getText().toString());
        ((ViewPager) loan.findViewById(R.id.pager)).setCurrentItem(2);
        // The schedule row joins the due date and the installment amount with two spaces, so this
        // match depends on that exact spacing.
        StandInTestSupport.idleUntil(() -> AccScreens.hasText(loan, "2026-11-20  12667.58 BDT"));
        assertTrue(AccScreens.hasText(loan, "Installment Amount: 12667.58 BDT"));
        assertTrue(AccScreens.hasText(loan, "Outstanding Amount: 850000.00 BDT"));

        CommonFragmentActivity cheques = AccScreens.host(ChequeListFragmentTab.class, account("0101200000101"));
        ListView list = cheques.findViewById(android.R.id.list);
        StandInTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The click is given a freshly built row view, so it does not depend on the list having
        // been laid out. The activity it starts is then built from the recorded intent and must
        // list the leaf 4510002.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent used = AccScreens.nextStarted(cheques);
        ChequeUsedListActivity leaves = Robolectric.buildActivity(ChequeUsedListActivity.class, used).setup().get();
        assertTrue(AccScreens.hasText(leaves, "4510002"));
    }
}
