/*
 * Draws a month calendar as a single grid: a row of seven weekday names, then six weeks of day
 * numbers that start on the configured first weekday. Two parallel lists back the grid. cells
 * holds the text and cellDates holds the matching Date or null, and a tap reports a date only when
 * its slot is not null. The previous and next buttons move the month and tell the listener.
 * setFirstDayOfWeek and setShowOverflowDate take effect at the next refreshCalendar.
 */
package com.norsavio.touchlibrary.customcalender.old.viewold;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.customcalender.old.viewold.customold.CalendarListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomCalendarViewOld extends LinearLayout {
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    /**
     * refreshCalendar replaces this with a clone, so month moves never change a Calendar a caller
     * passed in.
     */
    private Calendar current = Calendar.getInstance(Locale.getDefault());
    private CalendarListener listener;
    private final TextView title;
    private final GridView grid;
    private final List<String> cells = new ArrayList<>();
    private final List<Date> cellDates = new ArrayList<>();

    public CustomCalendarViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_calendar_view_old, this, true);
        title = findViewById(R.id.calOldTitle);
        grid = findViewById(R.id.calOldGrid);
        findViewById(R.id.calOldPrev).setOnClickListener(v -> moveMonth(-1));
        findViewById(R.id.calOldNext).setOnClickListener(v -> moveMonth(1));
        grid.setOnItemClickListener((p, v, pos, id) -> {
            Date d = cellDates.get(pos);
            if (d != null && listener != null) listener.onDateSelected(d);
        });
        refreshCalendar(current);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean show) {
        this.showOverflowDate = show;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    private void moveMonth(int by) {
        // Adding a month keeps the day of month where it exists and clamps it otherwise. The
        // listener then receives a date in the new month.
        current.add(Calendar.MONTH, by);
        refreshCalendar(current);
        if (listener != null) listener.onMonthChanged(current.getTime());
    }

    public void refreshCalendar(Calendar calendar) {
        current = (Calendar) calendar.clone();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(current.getTime()));
        cells.clear();
        cellDates.clear();
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7 from Sunday, with slot 0 empty, so this rotates
            // from firstDayOfWeek. With Monday (2), i=0 gives slot 2 and i=6 wraps to slot 1,
            // which is Sunday.
            cells.add(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            cellDates.add(null);
        }
        Calendar c = (Calendar) current.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int month = c.get(Calendar.MONTH);
        // lead counts the days of the previous month shown before the 1st. A month starting on
        // Wednesday (4) with a Sunday start gives (4-1+7)%7 = 3.
        int lead = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        // 42 cells make six full weeks, which is enough for any month's starting weekday and
        // length.
        for (int i = 0; i < 42; i++) {
            boolean inMonth = c.get(Calendar.MONTH) == month;
            cells.add(inMonth || showOverflowDate ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "");
            // Hidden overflow days get null, so taps on them are ignored, as taps on the header
            // row are.
            cellDates.add(inMonth || showOverflowDate ? c.getTime() : null);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        grid.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return cells.size(); }
            @Override public Object getItem(int position) { return cells.get(position); }
            @Override public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(getContext());
                tv.setText(cells.get(position));
                // The first seven positions are the weekday header.
                tv.setTextColor(position < 7 ? Color.DKGRAY : Color.BLACK);
                return tv;
            }
        });
    }
}
