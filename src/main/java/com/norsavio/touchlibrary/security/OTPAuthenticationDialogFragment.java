/*
 * Shows a modal dialog that collects a one-time code and hands it back through a listener.
 * newInstance stores a message and a status flag in the fragment arguments, and onCreateDialog
 * reads them to either blank the message line or show the message in the error colour. setListener
 * must be called before the user presses OK, because the OK handler writes the typed code into the
 * supplied credential and calls didType2Fa only when both listener and credential are set. Cancel
 * reports didClickCancel with the same provider type.
 */
package com.norsavio.touchlibrary.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.AlertDialogUtils;

public class OTPAuthenticationDialogFragment extends DialogFragment {

    /**
     * Receives the result; it is held only in memory, so it is null after the system recreates the
     * fragment, and then the buttons just close the dialog.
     */
    private UserAccountManager.AuthenticationDialogFragmentListener listener;
    private static final String MESSAGE = "message";
    private static final String OTP_STATUS = "status";
    /**
     * Provider type passed to both callbacks; it starts as OTP.
     */
    Auth2FAProviderType auth2FAProviderType = Auth2FAProviderType.OTP;
    /**
     * Credential owned by the caller; the OK handler writes the typed code into this same object
     * before handing it back.
     */
    private SecurityCredential mCredential;

    /**
     * Creates a new instance of {@code OTPAuthenticationDialogFragment} that can be attached to activity.
     *
     * @param message message to show in the dialog.
     * @param status  when true, no message is shown.
     */
    public static OTPAuthenticationDialogFragment newInstance(String message, boolean status) {
        OTPAuthenticationDialogFragment fragment = new OTPAuthenticationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, message);
        bundle.putBoolean(OTP_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.otp_authentication_fragment, null);
        final EditText otpEditText = (EditText) view.findViewById(R.id.otpEditText);
        final TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);

        Bundle bundle = getArguments();
        if (bundle != null){
            String message = bundle.getString(MESSAGE);
            boolean status = bundle.getBoolean(OTP_STATUS);
            // A true status means there is nothing to report, so the text is cleared; for example
            // newInstance("Wrong code", false) shows "Wrong code" in the error colour.
            if (status){
                messageTextView.setText("");
            }else {
                messageTextView.setText(message);
                messageTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.error_color));
            }
        }
        builder.setView(view).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Without a listener or credential there is nowhere to deliver the code, so the tap
            // only closes the dialog.
            if (listener == null || mCredential == null) {
                return;
            }
            mCredential.setOtp(otpEditText.getText().toString());
            listener.didType2Fa(auth2FAProviderType, mCredential);
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.didClickCancel(auth2FAProviderType);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(AlertDialogUtils.newInstance(getContext()).showListener);
        // Only outside taps are blocked, so the user has to choose a button or press back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Both values are kept exactly as given and are read when OK or Cancel is tapped.
     */
    public void setListener(UserAccountManager.AuthenticationDialogFragmentListener listener,
                                   SecurityCredential mCredential) {
        this.listener = listener;
        this.mCredential = mCredential;
    }

}
