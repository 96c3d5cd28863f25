package com.norsavio.touchlibrary.request.jbl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;

/**
 * ATM PIN change screen. The user picks one of the tagged cards and types the new PIN twice; the
 * request is sent with the OTP like the cheque order. The PIN stays in the masked fields only and
 * is read from them again when the request is resent with the OTP.
 */
public class AtmPinChangeFragment extends CardRequestFragment {
    private EditText newPinEditText, confirmPinEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_atm_pin_change_fragment, container, false);
        showTitle(root, R.string.request_log_jbl_atm_pin_change);

        loadCards(root);
        newPinEditText = root.findViewById(R.id.newPinEditText);
        confirmPinEditText = root.findViewById(R.id.confirmPinEditText);

        root.findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (!cardChosen()) return;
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
            send("");
        });
        return root;
    }

    @Override
    protected void clearUI() {
        newPinEditText.setText("");
        confirmPinEditText.setText("");
        super.clearUI();
    }

    @Override
    protected void send(String otp) {
        requestManager.changeAtmPin(this, card.getId(), newPinEditText.getText().toString(), otp);
    }
}
