package com.norsavio.touchlibrary.request.jbl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.request.adapters.CardListSpinnerAdapter;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ATM PIN change screen. The user picks one of the tagged cards and types the new PIN twice; the
 * request is sent with the OTP like the cheque order. The PIN stays in the masked fields only and
 * is read from them again when the request is resent with the OTP.
 */
public class AtmPinChangeFragment extends Fragment implements OnSubmissionListener,
        UserAccountManager.AuthenticationDialogFragmentListener,
        AccountManager.OnFetchGetCardTaggedListListener {
    private Spinner spnrCardList;
    private EditText newPinEditText, confirmPinEditText;
    private Button btnSubmit;
    private RequestManager requestManager;
    private UtilityBillManager utilityBillManager;
    private JBLCardList card;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_atm_pin_change_fragment, container, false);
        //For JBL Theme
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
                String title = getString(R.string.request_log_jbl_atm_pin_change);
                actionBar.setTitle(Html.fromHtml("<font color=" + "'" + colorCode + "'" + ">" + title + "</font>"));
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            ActivityUtility.setActionBarTitle(getContext(), getString(R.string.request_log_jbl_atm_pin_change));
        }

        spnrCardList = root.findViewById(R.id.spnrCardList);
        newPinEditText = root.findViewById(R.id.newPinEditText);
        confirmPinEditText = root.findViewById(R.id.confirmPinEditText);
        btnSubmit = root.findViewById(R.id.submitButton);

        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());
        requestManager = new RequestManager(getActivity(), AppBaseController.get().getUserSettings());
        new AccountManager(getActivity(), AppBaseController.get().getUserSettings()).fetchGetCardTaggedListDetails(this);

        btnSubmit.setOnClickListener(v -> {
            // Position 0 is the prompt row of the NothingSelectedSpinnerAdapter.
            if (spnrCardList.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_card));
                return;
            }
            String pin = newPinEditText.getText().toString();
            if (!pin.matches("\\d{4}")) {
                didError(getString(R.string.atm_pin_four_digits));
                return;
            }
            if (!pin.equals(confirmPinEditText.getText().toString())) {
                didError(getString(R.string.atm_pins_differ));
                return;
            }
            card = (JBLCardList) spnrCardList.getSelectedItem();
            // The first attempt carries an empty OTP; askFor2fa prompts and didType2Fa resends.
            requestManager.changeAtmPin(this, card.getId(), pin, "");
        });
        return root;
    }

    @Override
    public void didGetCardTaggedList(List<? extends JBLCardList> cardList) {
        if (!isAdded()) return;
        CardListSpinnerAdapter sp = new CardListSpinnerAdapter(getActivity(), new ArrayList<>(cardList));
        spnrCardList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), sp, getString(R.string.select_card)));
    }

    private void clearUI() {
        newPinEditText.setText("");
        confirmPinEditText.setText("");
        spnrCardList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), spnrCardList.getAdapter(), getString(R.string.select_card)));
    }

    @Override
    public void askFor2fa(String type, boolean show) {
        try {
            SecurityCredential securityCredential = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this,
                    securityCredential, type, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential security2FALoginCredential) {
        requestManager.changeAtmPin(this, card.getId(), newPinEditText.getText().toString(), security2FALoginCredential.getOtp());
    }

    @Override
    public void didClickCancel(Auth2FAProviderType provider) {
        btnSubmit.setEnabled(true);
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
