/*
 * Checks the receipt report screen. With no start date, the done button shows a toast. With a date
 * range and the Utility Bill type, the screen must list exactly as many receipts as the server
 * holds for that type, customer and range. The expected count is computed from the server's
 * payReceipts list rather than fixed.
 */
package com.norsavio.touchlibrary.bills.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ReportHistoryTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void receiptsOfTheChosenTypeInRangeAndMissingDatesRefused() {
        ReportHistory a = Robolectric.buildActivity(ReportHistory.class).setup().get();
        Spinner types = a.findViewById(R.id.billTypeSpinner);
        PayTestSupport.waitForItems(types, 3);
        // Selects by label rather than by position, so the order of the spinner items does not
        // matter.
        PayTestSupport.select(types, PayTestSupport.indexOf(types, "Utility Bill"));

        a.findViewById(R.id.doneButton).performClick();
        assertEquals("Please Enter Start Date", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.startDateEditText)).setText("10012026");
        ((EditText) a.findViewById(R.id.endDateEditText)).setText("10312026");
        a.findViewById(R.id.doneButton).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerViewID);
        StandInTestSupport.idleUntil(() -> list.getAdapter() != null);
        // Counts receipts with typeId 2, customer C1001 and a transactionDate inside the range,
        // inclusive at both ends. The zero-padded year-month-day strings compare correctly as
        // text. The count assumes Utility Bill is type 2 and that the entered fields are read as
        // month, day, year.
        int expected = 0;
        for (JsonElement e : StandInTestSupport.server().list("payReceipts")) {
            JsonObject r = e.getAsJsonObject();
            String d = r.get("transactionDate").getAsString();
            if (r.get("typeId").getAsInt() == 2 && "C1001".equals(r.get("customerId").getAsString())
                    && d.compareTo("2026-10-01") >= 0 && d.compareTo("2026-10-31") <= 0) expected++;
        }
        // Guards against a pass in which both counts are zero.
        assertTrue(expected > 0);
        assertEquals(expected, list.getAdapter().getItemCount());
    }
}
