/*
 * Robolectric tests for the calculator host, which shows an EMI tab and an MTDR tab in a
 * ViewPager. The tab helper finds a tab's view among the child fragments of the hosted fragment,
 * and calculate fills the amount, rate and months and then presses calculate. The tests check tab
 * switching, an EMI result, a maturity amount, and the refusal of a zero or empty input.
 */
package com.norsavio.touchlibrary.calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsHostTest {
    @Test
    public void emiAndMtdrTabsSwitchPages() {
        Activity a = AccScreens.host(CalFragmentTabHostSwipe.class, null);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("EMI", tabs.getTabAt(0).getText().toString());
        // Selecting the second tab moves the pager to page 1 once the looper has run.
        tabs.getTabAt(1).select();
        StandInTestSupport.idle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(AccScreens.hasText(a, "MTDR"));
    }

    /**
     * The tab fragments live in the child fragment manager of each top-level fragment, so both
     * levels are searched. The first instance of the requested type wins; if there is none, an
     * AssertionError names the missing tab.
     */
    private static View tab(Activity a, Class<? extends Fragment> type) {
        for (Fragment host : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Each field is looked up inside the given tab's view because both tabs use the same rate,
     * months and button ids. Only the amount field id differs, so it is passed in.
     */
    private static void calculate(View tab, int amountId, String amount, String rate, String months) {
        ((EditText) tab.findViewById(amountId)).setText(amount);
        ((EditText) tab.findViewById(R.id.editText_interest_rate)).setText(rate);
        ((EditText) tab.findViewById(R.id.editText_months)).setText(months);
        tab.findViewById(R.id.calculateButton).performClick();
        StandInTestSupport.idle();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void emiTabGivesInstalmentTotalAndInterest() {
        View emi = tab(AccScreens.host(CalFragmentTabHostSwipe.class, null), EmiConventionalFragmentTab.class);
        // The expected figures match the standard amortised instalment: with r = 12/12/100 = 0.01
        // and n = 12, 100000 × 0.01 × 1.01^12 / (1.01^12 − 1) ≈ 8884.88. Twelve unrounded
        // instalments give 106618.55, which leaves 6618.55 of interest.
        calculate(emi, R.id.editText_loan_amount, "100000", "12", "12");
        assertEquals("Monthly EMI: 8884.88", text(emi, R.id.textView_emi));
        assertEquals("Total Payable: 106618.55", text(emi, R.id.textView_total_payable));
        assertEquals("Total Interest: 6618.55", text(emi, R.id.textView_total_interest));
    }

    @Test
    public void mtdrTabGivesTheTimeDepositMaturityAmount() {
        Activity a = AccScreens.host(CalFragmentTabHostSwipe.class, null);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StandInTestSupport.idle();
        View mtdr = tab(a, FDRCalculatorFragmentTab.class);
        // The expected figure equals simple interest for one year: 100000 × 8.25/100 × 12/12 =
        // 8250, added to the principal.
        calculate(mtdr, R.id.editText_principal, "100000", "8.25", "12");
        assertEquals("Maturity Amount: 108250.00", text(mtdr, R.id.textView_maturity_amount));
    }

    @Test
    public void calculatorsRefuseEmptyOrZeroInputs() {
        Activity a = AccScreens.host(CalFragmentTabHostSwipe.class, null);
        String refusal = a.getString(R.string.acc_calculator_values_required);
        View emi = tab(a, EmiConventionalFragmentTab.class);
        // Zero months is refused with the same alert as an empty field, and the result text stays
        // empty.
        calculate(emi, R.id.editText_loan_amount, "100000", "12", "0");
        assertEquals(refusal, AccScreens.alert());
        assertEquals("", text(emi, R.id.textView_emi));
        View mtdr = tab(a, FDRCalculatorFragmentTab.class);
        // The second check uses the MTDR tab while the pager still shows the EMI page; the
        // fragment is found because the pager has already created it.
        calculate(mtdr, R.id.editText_principal, "", "8.25", "12");
        assertEquals(refusal, AccScreens.alert());
        assertEquals("", text(mtdr, R.id.textView_maturity_amount));
    }
}
