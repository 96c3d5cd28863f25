/*
 * Drives the tasbeeh counter and the zakat screen under Robolectric: counting, resetting and
 * keeping the count across recreation, expanding a question row, opening the calculation view and
 * going back, and checking the nisab and zakat text it shows. The three calculation tests share
 * openZakatCalculation, which builds the activity and clicks calBtn, and calculate, which fills
 * the three inputs and presses calculate. Both helpers call StandInTestSupport.idle() after their
 * click, and every assertion reads the screen only after that call.
 */
package com.norsavio.touchlibrary.extrafeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ExtraFeaturesTest {

    @Test
    public void tasbeehCountsResetsAndKeepsCountOnRotation() {
        ActivityController<TasbeehCounterActivity> c = Robolectric.buildActivity(TasbeehCounterActivity.class).setup();
        // Three clicks should give "3". recreate() then rebuilds the activity, so the second check
        // shows the count is carried over to the new instance and not restarted.
        for (int i = 0; i < 3; i++) c.get().findViewById(R.id.countButton).performClick();
        assertEquals("3", ((TextView) c.get().findViewById(R.id.countTasbeeh)).getText().toString());
        c.recreate();
        assertEquals("3", ((TextView) c.get().findViewById(R.id.countTasbeeh)).getText().toString());
        c.get().findViewById(R.id.resetButton).performClick();
        assertEquals("0", ((TextView) c.get().findViewById(R.id.countTasbeeh)).getText().toString());
    }

    @Test
    public void zakatQuestionsExpandAndCalculatorOpens() {
        ZakatCalculatorActivity a = Robolectric.buildActivity(ZakatCalculatorActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        // An explicit measure with an exact 1080 width and at most 4000 height, followed by
        // layout, makes sure row 1 has a bound view holder. Without it,
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.zakatDescription).getVisibility());
        row.findViewById(R.id.zakatTitle).performClick();
        StandInTestSupport.idle();
        // Measure and layout are repeated after the click so the rows reflect the adapter's new
        // state. The holder for position 1 is looked up again and the old row is not reused,
        // because the expansion may rebind that position to another view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.zakatDescription).getVisibility());
        a.findViewById(R.id.calBtn).performClick();
        StandInTestSupport.idle();
        assertTrue(AccScreens.hasText(a, a.getString(R.string.acc_zakat_calculation)));
        // Going back from the calculation view must return to the question list, still holding
        // four rows.
        a.getOnBackPressedDispatcher().onBackPressed();
        StandInTestSupport.idle();
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Starts the zakat activity and switches it to the calculation view through calBtn.
     */
    private static ZakatCalculatorActivity openZakatCalculation() {
        ZakatCalculatorActivity a = Robolectric.buildActivity(ZakatCalculatorActivity.class).setup().get();
        a.findViewById(R.id.calBtn).performClick();
        StandInTestSupport.idle();
        return a;
    }

    /**
     * Fills total assets, debts and price per gram, then presses calculate. Passing an empty
     * string leaves a field blank, which is how the refusal case below is produced.
     */
    private static void calculate(ZakatCalculatorActivity a, String assets, String debts, String pricePerGram) {
        ((EditText) a.findViewById(R.id.editText_total_assets)).setText(assets);
        ((EditText) a.findViewById(R.id.editText_debts)).setText(debts);
        ((EditText) a.findViewById(R.id.editText_price_per_gram)).setText(pricePerGram);
        a.findViewById(R.id.calculateButton).performClick();
        StandInTestSupport.idle();
    }

    private static String text(ZakatCalculatorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void zakatIsTwoAndAHalfPercentOfNetAssetsAtTheSilverNisab() {
        ZakatCalculatorActivity a = openZakatCalculation();
        // Net assets are 500000 − 100000 = 400000, and 2.5% of that is the expected 10000.00. The
        // expected nisab 91854.00 equals 612.36 × 150 and is below 400000, so zakat is due.
        calculate(a, "500000", "100000", "150");
        assertEquals("Nisab: 91854.00", text(a, R.id.textView_nisab));
        assertEquals("Zakat payable: 10000.00", text(a, R.id.textView_zakat));
    }

    @Test
    public void zakatBelowTheGoldNisabIsNothingAndAMissingPriceIsRefused() {
        ZakatCalculatorActivity a = openZakatCalculation();
        a.findViewById(R.id.radio_gold).performClick();
        // At a price of 12000 the expected nisab 1049760.00 equals 87.48 × 12000. That is above
        // the 400000 net, so the not-due message is shown instead of an amount.
        calculate(a, "500000", "100000", "12000");
        assertEquals("Nisab: 1049760.00", text(a, R.id.textView_nisab));
        assertEquals(a.getString(R.string.acc_zakat_not_due), text(a, R.id.textView_zakat));
        // Blank debts and price must raise the values-required alert and produce no calculation.
        calculate(a, "500000", "", "");
        assertEquals(a.getString(R.string.acc_zakat_values_required), AccScreens.alert());
    }
}
