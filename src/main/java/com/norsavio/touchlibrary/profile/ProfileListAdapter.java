/*
 * ListView adapter that shows each ProfileConstant section as a row titled with its string
 * resource.
 */
package com.norsavio.touchlibrary.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.profile.models.ProfileConstant;

import java.util.ArrayList;

public class ProfileListAdapter extends ArrayAdapter<ProfileConstant> {

    public ProfileListAdapter(Context context, ArrayList<ProfileConstant> items) {
        super(context, R.layout.item_profile_section, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; only its title is reset below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_profile_section, parent, false);
        ((TextView) view.findViewById(R.id.profileSectionTitle)).setText(getItem(position).getResourceId());
        return view;
    }
}
