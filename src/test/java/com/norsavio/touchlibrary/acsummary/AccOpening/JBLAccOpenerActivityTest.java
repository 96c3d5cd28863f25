/*
 * Drives the new FDR/scheme form from end to end under Robolectric. After a seeded login, it picks
 * a branch, an account, a product group and a product, in that order. The test only waits for each
 * later spinner's items after the earlier choice is made, so the order matters. It then checks how
 * the principal amount is validated and follows the accepted request into the nominee screen.
 * StandInTestSupport.reset in tearDown clears the shared state between tests.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.JBLAccOpenerActivity;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.SelectNomineeActivity;
import com.norsavio.touchlibrary.acsummary.AccScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class JBLAccOpenerActivityTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void fdrFormRefusesTooLargeAmountThenOpensThroughNomineeStep() {
        AccScreens.login();
        JBLAccOpenerActivity a = Robolectric.buildActivity(JBLAccOpenerActivity.class).setup().get();
        assertEquals("New FDR/SCHEME", a.getSupportActionBar().getTitle().toString());
        Spinner branches = a.findViewById(R.id.spnrBranchList);
        AccScreens.waitAdapter(branches, 4);
        AccScreens.select(branches, 1);
        Spinner accounts = a.findViewById(R.id.spnrAccountList);
        AccScreens.waitAdapter(accounts, 3);
        AccScreens.select(accounts, 1);
        AccScreens.waitBalance(a);
        Spinner groups = a.findViewById(R.id.spinnerProducts);
        AccScreens.waitAdapter(groups, 2);
        AccScreens.select(groups, 1);
        Spinner products = a.findViewById(R.id.spinnerChildProduct);
        // Waits for the first product to be "Fixed Deposit", not just for a non-empty list, so
        // that index 0 selected next is that product.
        StandInTestSupport.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0
                && "Fixed Deposit".equals(products.getAdapter().getItem(0)));
        AccScreens.select(products, 0);
        EditText terms = a.findViewById(R.id.editText_terms_time);
        // The test takes the term field showing 12 as the sign that the product choice has been
        // applied; the prodId checked later is FDR12.
        StandInTestSupport.idleUntil(() -> "12".equals(terms.getText().toString()));

        EditText principal = a.findViewById(R.id.editText_principal);
        AccScreens.select(products, 0);
        principal.setText("500000");
        a.findViewById(R.id.submitButton).performClick();
        // 500000 is refused with the principalAmountLimit string even though it lies inside the
        // 10000 to 10000000 range shown for 5.5. Both alerts are matched as substrings of the
        // latest dialog message.
        AccScreens.waitAlert(a.getString(R.string.principalAmountLimit));
        principal.setText("5.5");
        a.findViewById(R.id.submitButton).performClick();
        AccScreens.waitAlert("Amount must be 10000 to 10000000");

        // 10000 is the lower bound of that range and is accepted.
        principal.setText("10000");
        a.findViewById(R.id.submitButton).performClick();
        // The activity started by the accepted submit is not run here; its intent is read back
        // from the shadow, and the nominee screen is built from it by hand.
        Intent next = AccScreens.nextStarted(a);
        assertEquals(SelectNomineeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FDR12", next.getStringExtra("prodId"));
        assertEquals("10000", next.getStringExtra("principalAmt"));
        SelectNomineeActivity nominee = Robolectric.buildActivity(SelectNomineeActivity.class, next).setup().get();
        assertTrue(AccScreens.hasText(nominee, "principalAmt: 10000"));
        // Submitting the nominee screen finishes the opening, and the test expects a success
        // alert.
        nominee.findViewById(R.id.submitButton).performClick();
        AccScreens.waitAlert("opened successfully");
    }
}
