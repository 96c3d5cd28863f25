/*
 * RecyclerView adapter that lists ProfileConstant sections by their title string. Tapping a row
 * opens ProfileDetailsActivity with the section's enum name as an extra.
 */
package com.norsavio.touchlibrary.profile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.profile.models.ProfileConstant;

import java.util.ArrayList;

public class ProfileListAdapterJBL extends RecyclerView.Adapter<ProfileListAdapterJBL.ViewHolder> {

    private final Context context;
    /**
     * The list passed in is kept, not copied, so changes to it show only after the adapter is
     * notified.
     */
    private final ArrayList<ProfileConstant> items;

    public ProfileListAdapterJBL(Context context, ArrayList<ProfileConstant> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProfileConstant section = items.get(position);
        holder.title.setText(section.getResourceId());
        // The extra key is the name of BundleKeys.ProfileConstant and the value is the section
        // name, for example "ADDRESS", which ProfileConstant.valueOf turns back into the enum.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ProfileDetailsActivity.class)
                .putExtra(BundleKeys.ProfileConstant.name(), section.name())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title view, found once when the holder is created, so binding does not search the
     * row each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.profileSectionTitle);
        }
    }
}
