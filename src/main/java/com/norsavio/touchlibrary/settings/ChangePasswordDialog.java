/*
 * Full-screen dialog that changes the user's password and, on first login, forces that change.
 * onCreateView builds the form, removes every exit when the stored settings mark a first login,
 * and after length checks submits the old, new and confirm values to the account manager. The
 * manager calls back didChangePassword or didError. Success clears the first-login flag in the
 * global settings, notifies the listener given in setListener and closes the dialog. setListener
 * is meant to run before the dialog is shown, since the settings object sent with each request
 * comes from it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.Objects;

public class ChangePasswordDialog extends DialogFragment implements UserAccountManager.OnChangePasswordListener, View.OnClickListener {

    /**
     * Outer listener told about a successful change; null unless setListener ran.
     */
    private UserAccountManager.OnChangePasswordListener listener;
    private UserAccountManager loginMgr;
    Toolbar jbl_toolbar;
    /**
     * Settings passed with each changePassword call; only setListener assigns it.
     */
    private UserSettings userSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogWithStatusBarColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.security_fragment_change_password, container, false);
        jbl_toolbar = view.findViewById(R.id.jbl_toolbar);
        jbl_toolbar.setNavigationOnClickListener((v) -> {
            dismiss();
        });
        // Same bank-specific styling as the activity log dialog: a white toolbar for one bank
        // name, otherwise a white-tinted navigation icon that must exist.
        if (requireContext().getString(R.string.verifid_bank_name).equals("JBL")) {
            jbl_toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jbl_toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            Objects.requireNonNull(jbl_toolbar.getNavigationIcon()).setTint(Color.WHITE);
        }
        View backImageView = view.findViewById(R.id.backImageView);
        if (requireContext().getString(R.string.verifid_bank_name).equals("FSIBL") || requireContext().getString(R.string.verifid_bank_name).equals("RAKUB")) {

        }
        // Requested here, before the returned view becomes the dialog's content.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        final TextView messageTextView = view.findViewById(R.id.messageTextView);
        final EditText oldPasswordEditText = view.findViewById(R.id.oldPasswordEditText);
        final EditText newPasswordEditText = view.findViewById(R.id.newPasswordEditText);
        final EditText confirmNewPasswordEditText = view.findViewById(R.id.confirmNewPasswordEditText);
        final Button cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        // On first login every exit is removed: cancel button, back image, toolbar navigation
        // icon, back key and outside taps. Setting the fragment's own flag too stops
        // DialogFragment from reapplying a cancelable dialog.
        if (AppBaseController.get().getUserSettings().isFirstLogin) {
            messageTextView.setText(getString(R.string.first_login_message));
            messageTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_color));
            cancelButton.setVisibility(View.GONE);
            backImageView.setVisibility(View.GONE);
            jbl_toolbar.setNavigationIcon(null);
            getDialog().setCancelable(false);
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Built with the global settings, while the userSettings field is what goes with each
        // request.
        loginMgr = new UserAccountManager(getActivity(), AppBaseController.get().getUserSettings());

        final Button changePasswordSubmitButton = view.findViewById(R.id.submitChangePasswordButton);
        changePasswordSubmitButton.setOnClickListener(v -> {
            // Both new-password fields need at least six characters; for example "abc12" has five
            // and is rejected before any request is made.
            if (newPasswordEditText.getText().toString().length() < 6 || confirmNewPasswordEditText.getText().toString().length() < 6) {
                AlertMessage.show(getContext(), "Password need to be equal or greater than 6 digit", false);
            } else if (newPasswordEditText.getText().toString().trim().equals("")) {
                AlertMessage.show(getContext(), "Password need some digits", false);
            } else
                loginMgr.changePassword(this, oldPasswordEditText.getText().toString(), newPasswordEditText.getText().toString(),
                        confirmNewPasswordEditText.getText().toString(), userSettings);
        });
        // Outside taps never close this dialog, whether or not it is a first login.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(getContext(), message, false);
    }

    @Override
    public void didChangePassword(String message) {
        // Clearing the flag and saving the settings back means the next opening of this dialog
        // keeps its cancel button and back paths.
        UserSettings settings = AppBaseController.get().getUserSettings();
        settings.isFirstLogin = false;
        AppBaseController.get().setUserSettings(settings);
        AlertMessage.show(getContext(), "Password successfully changed", true);
        // The listener is null after the system recreated the dialog; then the dialog only closes.
        if (listener != null) listener.didChangePassword(message);
        Objects.requireNonNull(getDialog()).dismiss();
    }

    public void setListener(UserAccountManager.OnChangePasswordListener listener, UserSettings userSettings) {
        this.listener = listener;
        this.userSettings = userSettings;
    }

    @Override
    public void onClick(View v) {
        // Cancel hides the dialog window without dismissing the fragment.
        if (v.getId() == R.id.cancelButton) {
            Objects.requireNonNull(getDialog()).hide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window over the whole screen; the transparent background lets the
            // layout draw its own.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

}
