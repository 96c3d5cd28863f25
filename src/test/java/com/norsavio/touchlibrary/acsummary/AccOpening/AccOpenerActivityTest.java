/*
 * Logs in, waits for the accounts list and the deposit list, and counts the deposit rows. On the
 * opener screen it picks the account at index 1, waits for a balance and for the product,
 * child-product and term spinners to fill, then picks a product group so the term becomes 12.
 * Principals of 5 and 5.5 draw the range alert, and 500000 draws the principal-limit alert. A
 * principal of 10000 opens a preview dialog fragment tagged "Time", whose positive button leads to
 * a success alert. Logging in again must show one more deposit row than before. tearDown resets
 * shared support state after each test, pass or fail.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.acsummary.ui.JBLFragmentAccounts;
import com.norsavio.touchlibrary.acsummary.ui.JBLFragmentDPS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccOpenerActivityTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void timeDepositIsCheckedThenOpenedAndListed() {
        AccScreens.login();
        // The accounts list needs at least two rows before the deposit screen is opened.
        AccScreens.waitRows(AccScreens.host(JBLFragmentAccounts.class, null), R.id.recycler_accounts, 2);
        android.app.Activity before = AccScreens.host(JBLFragmentDPS.class, null);
        StandInTestSupport.idleUntil(() -> AccScreens.rows(before.getWindow().getDecorView(), R.id.recycler_accounts) >= 2);
        // This count is the baseline the final check compares against after the new deposit is
        // opened.
        int deposits = AccScreens.rows(before.getWindow().getDecorView(), R.id.recycler_accounts);
        AccOpenerActivity a = Robolectric.buildActivity(AccOpenerActivity.class).setup().get();
        Spinner accounts = a.findViewById(R.id.spnrAccountList);
        // Index 1 is picked only once the spinner holds at least three rows. The other waits
        // require at least 2, 1 and 1 rows in their lists.
        AccScreens.waitAdapter(accounts, 3);
        AccScreens.select(accounts, 1);
        AccScreens.waitBalance(a);
        Spinner groups = a.findViewById(R.id.spinnerProducts);
        AccScreens.waitAdapter(groups, 2);
        AccScreens.waitAdapter(a.findViewById(R.id.spinnerChildProduct), 1);
        AccScreens.waitAdapter(a.findViewById(R.id.spinnerTerms), 1);
        AccScreens.select(groups, 1);
        EditText principal = a.findViewById(R.id.editText_principal);
        EditText terms = a.findViewById(R.id.editText_terms_time);
        StandInTestSupport.idleUntil(() -> "12".equals(terms.getText().toString()));

        principal.setText("5");
        a.findViewById(R.id.submitButton).performClick();
        AccScreens.waitAlert("Amount must be 10000 to 10000000");
        // 500000 lies inside the 10000 to 10000000 range, yet it is refused with
        // principalAmountLimit, so another limit applies beyond that range.
        principal.setText("500000");
        a.findViewById(R.id.submitButton).performClick();
        AccScreens.waitAlert(a.getString(R.string.principalAmountLimit));
        // 5.5 draws the range alert again.
        principal.setText("5.5");
        a.findViewById(R.id.submitButton).performClick();
        AccScreens.waitAlert("Amount must be 10000 to 10000000");

        principal.setText("10000");
        a.findViewById(R.id.submitButton).performClick();
        StandInTestSupport.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Time") != null);
        // The preview is a DialogFragment found by its tag. Its dialog must be an AlertDialog so
        // that getButton can reach the positive button.
        AlertDialog preview = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Time")).getDialog();
        preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AccScreens.waitAlert("opened successfully");

        AccScreens.login();
        AccScreens.waitRows(AccScreens.host(JBLFragmentAccounts.class, null), R.id.recycler_accounts, 2);
        // A fresh login reloads both lists. The deposit list must grow by exactly one, for example
        // from 3 rows to 4.
        AccScreens.waitRows(AccScreens.host(JBLFragmentDPS.class, null), R.id.recycler_accounts, deposits + 1);
    }
}
