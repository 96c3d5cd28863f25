/*
 * Full-screen dialog listing the user's login activity. onCreate applies a no-title full-screen
 * style, and onStart stretches the window over the whole screen with a transparent background.
 * onCreateView wires the toolbar and done button to close the dialog, then asks the account
 * manager to fetch the log with this fragment as listener. didFetchActivityLog fills the list
 * through ActivityLogsAdapter, and didError shows the message in an alert.
 */
package com.norsavio.touchlibrary.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.adapters.ActivityLogsAdapter;
import com.norsavio.touchlibrary.settings.models.ActivityLog;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;
import java.util.Objects;

public class ActivityLogListDialog extends DialogFragment implements UserAccountManager.OnFetchLoginActivityListener {

    private UserAccountManager loginMgr;

    private ListView activityLogListView;
    Toolbar activity_toolbar;
    /**
     * Closes the dialog window when the done button is tapped.
     */
    View.OnClickListener doneClick = v -> getDialog().dismiss();

    @Override
    public void didError(String message) {
        AlertMessage.show(getContext(), message, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, so the
        // window is only touched when one exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void didFetchActivityLog(List<ActivityLog> activityLogs) {
        ActivityLogsAdapter adpApp = new ActivityLogsAdapter(getActivity(), activityLogs);
        activityLogListView.setAdapter(adpApp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogWithStatusBarColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, hence this comes
        // first in onCreateView.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_activity_logs, container, false);
        activity_toolbar = view.findViewById(R.id.activity_toolbar);
        activity_toolbar.setNavigationOnClickListener((v) -> {
            dismiss();
        });
        // For one configured bank name the toolbar is white with a dark title; otherwise the
        // navigation icon is tinted white, and requireNonNull throws if the layout gives the
        // toolbar no icon.
        if (requireContext().getString(R.string.verifid_bank_name).equals("JBL")) {
            activity_toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            activity_toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            Objects.requireNonNull(activity_toolbar.getNavigationIcon()).setTint(Color.WHITE);
        }
        activityLogListView = view.findViewById(R.id.activityLogListView);
        View doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(doneClick);

        loginMgr = new UserAccountManager(getContext(), AppBaseController.get().getUserSettings());

        // Started after the list view is assigned so the callback has a list to fill.
        loginMgr.fetchLoginActivity(this);

        // Unlike the code and password dialogs, tapping outside closes this one.
        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }
}
