/*
 * Feeds a month grid of dates. Each cell shows its day number, days outside the displayed month
 * are greyed, and each cell shows how many events start on that day.
 */
package com.norsavio.touchlibrary.customcalender.calendarView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarGridViewAdapter extends ArrayAdapter<Date> {
    private final List<Date> dates;
    private final Calendar currentDate;
    private final List<EventsResponse> events;
    private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public CalendarGridViewAdapter(Context context, List<Date> dates, Calendar currentDate, List<EventsResponse> events) {
        // No list is passed to the superclass, so getCount, getItem and getPosition are overridden
        // to read the dates list instead.
        super(context, R.layout.calendar_cell);
        this.dates = dates;
        this.currentDate = currentDate;
        this.events = events;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.calendar_cell, parent, false);
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTime(dates.get(position));
        TextView day = v.findViewById(R.id.cellDay);
        TextView count = v.findViewById(R.id.cellEventCount);
        day.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // Both month and year must match currentDate, so the same month of a different year still
        // shows grey.
        boolean inMonth = c.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) && c.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR);
        day.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
        String key = dayKey.format(dates.get(position));
        int n = 0;
        // An event counts when its start string begins with the cell's "yyyy-MM-dd" key, so only
        // start dates written in that form ever match. Every event is scanned for every cell.
        for (EventsResponse e : events) if (e.getEventStartDt() != null && e.getEventStartDt().startsWith(key)) n++;
        // Zero leaves the label blank, one reads "1 event" and three reads "3 events".
        count.setText(n == 0 ? "" : n + (n == 1 ? " event" : " events"));
        return v;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Date getItem(int position) {
        return dates.get(position);
    }

    @Override
    public int getPosition(Date item) {
        // Matches by Date.equals, so only the exact same instant is found; otherwise the result is
        // -1.
        return dates.indexOf(item);
    }
}
