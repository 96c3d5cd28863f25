/*
 * Hosts each account-list fragment, including the demo variants, in CommonFragmentActivity and
 * waits for the row count expected from the seeded data: two accounts, at least two deposits and
 * one loan. Clicking the first account row must start details for account 0101200000101.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.acsummary.demo.JBLFragmentAccountsDemo;
import com.norsavio.touchlibrary.acsummary.demo.JBLLoanFragmentDemo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void eachTabListsItsProductTypesFromTheServer() {
        AccScreens.login();
        Activity accounts = AccScreens.host(JBLFragmentAccounts.class, null);
        AccScreens.waitRows(accounts, R.id.recycler_accounts, 2);
        AccScreens.clickRow(accounts, R.id.recycler_accounts, 0);
        assertEquals("0101200000101", AccScreens.nextStarted(accounts).getStringExtra("AccountNumber"));
        Activity deposits = AccScreens.host(JBLFragmentDPS.class, null);
        // Deposits are checked with "at least two" rather than an exact count.
        StandInTestSupport.idleUntil(() -> AccScreens.rows(deposits.getWindow().getDecorView(), R.id.recycler_accounts) >= 2);
        AccScreens.waitRows(AccScreens.host(JBLLoanFragment.class, null), R.id.recycler_accounts, 1);
        AccScreens.waitRows(AccScreens.host(JBLLoanFragmentDemo.class, null), R.id.recycler_accounts, 1);
        // Logs in again before the accounts demo fragment; login also clears the account list that
        // earlier screens may have left in GlobalDataHolder.
        AccScreens.login();
        AccScreens.waitRows(AccScreens.host(JBLFragmentAccountsDemo.class, null), R.id.recycler_accounts, 2);
    }
}
