/*
 * Drawer list adapter that reuses recycled row views, sets each Itemable's title, and shows an
 * icon only for AppMenuItem entries.
 */
package com.norsavio.touchlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;

import java.util.List;

public class LeftDrawerArrayAdapter extends ArrayAdapter<Itemable> {

    public LeftDrawerArrayAdapter(Context context, List<Itemable> items) {
        super(context, R.layout.item_left_drawer, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflates against the parent without attaching, because the list itself adds the returned
        // view.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_left_drawer, parent, false);
        Itemable item = getItem(position);
        ((TextView) view.findViewById(R.id.drawerItemTitle)).setText(item.getTitle());
        ImageView icon = view.findViewById(R.id.drawerItemIcon);
        // Non-AppMenuItem rows clear the drawable, so a recycled view never keeps the icon of the
        // item it showed before.
        if (item instanceof AppMenuItem) {
            icon.setImageResource(((AppMenuItem) item).getIcon());
        } else {
            icon.setImageDrawable(null);
        }
        return view;
    }
}
