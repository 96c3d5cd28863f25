/*
 * Adapts a list of TransNotification records to rows showing title, message and date, and reuses a
 * recycled row when the list view supplies one.
 */
package com.norsavio.touchlibrary.messagecenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.messagecenter.models.TransNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends ArrayAdapter<TransNotification> {

    public NotificationsAdapter(Context context, List<TransNotification> items) {
        // A null list becomes an empty one, so the adapter starts with no rows instead of holding
        // null.
        super(context, R.layout.item_notification, items == null ? new ArrayList<>() : items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses convertView when it is given; otherwise it inflates a fresh row without attaching
        // it, because the list view adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_notification, parent, false);
        TransNotification n = getItem(position);
        ((TextView) view.findViewById(R.id.notificationTitle)).setText(n.Title);
        ((TextView) view.findViewById(R.id.notificationMessage)).setText(n.Message);
        ((TextView) view.findViewById(R.id.notificationDate)).setText(n.Date);
        return view;
    }
}
