/*
 * Shows each activity log as a two-line platform list row.
 */
package com.norsavio.touchlibrary.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsavio.touchlibrary.settings.models.ActivityLog;

import java.util.List;

public class ActivityLogsAdapter extends ArrayAdapter<ActivityLog> {

    public ActivityLogsAdapter(Context context, List<ActivityLog> logs) {
        super(context, android.R.layout.simple_list_item_2, logs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise the platform two-line layout is inflated.
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // The first line reads "activity - status" and the second "date  Device: device"; a null
        // field prints as "null" through string concatenation.
        ActivityLog log = getItem(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(log.activity + " - " + log.status);
        ((TextView) v.findViewById(android.R.id.text2)).setText(log.date + "  Device: " + log.device);
        return v;
    }
}
