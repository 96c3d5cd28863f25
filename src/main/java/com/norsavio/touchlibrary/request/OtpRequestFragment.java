package com.norsavio.touchlibrary.request;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.Objects;

/**
 * A service request form that is sent like the cheque order: the first submit carries an empty
 * OTP, the server may ask for 2FA, and the request is then resent with the OTP typed. The reply's
 * reference is shown and the form cleared.
 */
public abstract class OtpRequestFragment extends Fragment implements OnSubmissionListener,
        UserAccountManager.AuthenticationDialogFragmentListener {
    protected RequestManager requestManager;
    private UtilityBillManager utilityBillManager;

    /** Sends the request the form holds, with an empty OTP on the first attempt. */
    protected abstract void send(String otp);

    /** Empties the form once the request has gone through. */
    protected abstract void clearUI();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());
        requestManager = new RequestManager(getActivity(), AppBaseController.get().getUserSettings());
    }

    /** The JBL theme shows the layout's cheque_action_bar with the title in green; others set the title. */
    protected void showTitle(View root, @StringRes int titleRes) {
        String title = getString(titleRes);
        if (Objects.equals(getString(R.string.verifid_bank_name), "JBL")) {
            Toolbar customActionBar = root.findViewById(R.id.cheque_action_bar);
            customActionBar.setVisibility(View.VISIBLE);
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(customActionBar);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                final String colorCode = "#0c8854";
                actionBar.setTitle(Html.fromHtml("<font color=" + "'" + colorCode + "'" + ">" + title + "</font>"));
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            ActivityUtility.setActionBarTitle(getContext(), title);
        }
    }

    @Override
    public void askFor2fa(String message, boolean show) {
        try {
            SecurityCredential securityCredential = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this,
                    securityCredential, message, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential security2FALoginCredential) {
        send(security2FALoginCredential.getOtp());
    }

    @Override
    public void didClickCancel(Auth2FAProviderType provider) {
        requireView().findViewById(R.id.submitButton).setEnabled(true);
    }

    @Override
    public void didSubmit(String refNo, String statusText) {
        AlertMessage.show(getContext(), statusText + "\nReference: " + refNo, true);
        clearUI();
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }
}
