/*
 * Robolectric tests for two calendar screens. The first opens the month view from the demo list,
 * checks that next and previous return to the same month label, and adds an event on day 15. It
 * then searches for that event, edits it and deletes it. The second checks that the simple
 * calendar's week header starts on Monday and that picking a day logs a date. The dayCell helper
 * converts a day of the month into a grid position.
 */
package com.norsavio.touchlibrary.customcalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.customcalender.calendarView.view.CustomCalenderActivity;
import com.norsavio.touchlibrary.customcalender.old.viewold.SimpleCalendarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    /**
     * Finds the first grid cell whose date is the 1st and counts forward from it, so cells of the
     * previous month at the start are skipped. For example, with the 1st at position 4, day 15
     * maps to 4 + 15 − 1 = 18. It returns -1 when no cell holds a 1st.
     */
    private static int dayCell(GridView grid, int day) {
        for (int i = 0; i < grid.getCount(); i++) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime((java.util.Date) grid.getItemAtPosition(i));
            if (c.get(java.util.Calendar.DAY_OF_MONTH) == 1) return i + day - 1;
        }
        return -1;
    }

    @Test
    public void monthGridAddSearchEditAndDeleteEvents() {
        AccScreens.login();
        Activity demos = AccScreens.host(CustomCalenderOld.class, null);
        ListView list = demos.findViewById(R.id.demo_list);
        // The adapter's view for the row is passed as the clicked view because the click listener
        // may read from it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = AccScreens.nextStarted(demos);
        CustomCalenderActivity a = Robolectric.buildActivity(CustomCalenderActivity.class, opened).setup().get();
        TextView month = a.findViewById(R.id.currentDate);
        String thisMonth = month.getText().toString();
        a.findViewById(R.id.nextBtn).performClick();
        assertNotEquals(thisMonth, month.getText().toString());
        a.findViewById(R.id.previousBtn).performClick();
        assertEquals(thisMonth, month.getText().toString());

        GridView grid = a.findViewById(R.id.gridView);
        int cell = dayCell(grid, 15);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.eventsId)).setText("Pay rent");
        ((EditText) add.findViewById(R.id.eventsDetails)).setText("Flat rent for the month");
        add.findViewById(R.id.addEvent).performClick();
        AccScreens.waitAlert("Event added");
        GridView reloaded = grid;
        // The cell's text is rebuilt after the save, so the looper runs until the adapter's view
        // for the same position shows one event.
        StandInTestSupport.idleUntil(() -> AccScreens.hasText(reloaded.getAdapter().getView(cell, null, reloaded), "1 event"));

        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Dialog dlg = ShadowDialog.getLatestDialog();
        RecyclerView events = dlg.findViewById(R.id.eventsRecyclerView);
        ((SearchView) dlg.findViewById(R.id.searchBeneficiaryTextView)).setQuery("pay", false);
        StandInTestSupport.idle();
        assertEquals(1, events.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout, so it is measured and laid out
        // before findViewHolderForAdapterPosition can return the first row.
        events.measure(0, 0);
        events.layout(0, 0, 1000, 2000);
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edtBtn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.eventsName)).setText("Pay house rent");
        edit.findViewById(R.id.addEvent).performClick();
        AccScreens.waitAlert("Event updated");
        // Laid out again after the update so the rebound row shows the edited name.
        events.measure(0, 0);
        events.layout(0, 0, 1000, 2000);
        assertTrue(AccScreens.hasText(events.findViewHolderForAdapterPosition(0).itemView, "Pay house rent"));
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        AccScreens.waitAlert("Event deleted");
        // The delete empties the filtered list, which held only that one event.
        assertEquals(0, events.getAdapter().getItemCount());
    }

    @Test
    public void simpleCalendarStartsOnMondayAndRecordsThePickedDate() {
        AccScreens.login();
        SimpleCalendarActivity a = Robolectric.buildActivity(SimpleCalendarActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.calOldGrid);
        // The first seven adapter items form the weekday header, starting at Monday.
        assertEquals("Mon", grid.getAdapter().getItem(0));
        // Starts just after the header and skips blank padding cells until it reaches the first
        // real day.
        int pos = 7;
        while ("".equals(grid.getAdapter().getItem(pos))) pos++;
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        String picked = ShadowLog.getLogsForTag("SelectedDate").get(0).msg;
        // The picked date is logged under its own tag as a ten-character string.
        assertEquals(10, picked.length());
        a.findViewById(R.id.calOldNext).performClick();
        // Moving to the next month logs its first date once.
        assertEquals(1, ShadowLog.getLogsForTag("FirstDateOfMonth").size());
    }
}
