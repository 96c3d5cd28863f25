/*
 * Shows a titled request screen with an optional history button. Each subclass fixes a title
 * string and, when it has one, the activity that lists past requests. onCreateView inflates
 * fragment_request_title, sets the title, and then either hides the button or makes it open that
 * activity.
 */
package com.norsavio.touchlibrary.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;

public class RequestTitleFragment extends Fragment {
    private final int titleResId;
    private final Class<?> historyActivity;

    /**
     * Public no-argument constructor, because the framework recreates fragments by reflection;
     * each subclass declares its own, which calls the protected constructor with fixed values.
     */
    public RequestTitleFragment() {
        this(R.string.app_request_title, null);
    }

    protected RequestTitleFragment(int titleResId, Class<?> historyActivity) {
        this.titleResId = titleResId;
        this.historyActivity = historyActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_title, container, false);
        ((TextView) view.findViewById(R.id.requestTitleTextView)).setText(titleResId);
        Button history = view.findViewById(R.id.requestHistoryButton);
        // A null activity means this screen has no history, so the button is removed from the
        // layout rather than left inert.
        if (historyActivity == null) {
            history.setVisibility(View.GONE);
        } else {
            history.setOnClickListener(v -> startActivity(new Intent(getActivity(), historyActivity)));
        }
        return view;
    }
}
