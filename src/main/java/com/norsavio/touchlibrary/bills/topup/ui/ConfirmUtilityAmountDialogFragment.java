/*
 * Shows a confirm-payment alert for a top-up built from the params given to newInstance, and
 * reports the user's choice through ConfirmBillFragmentListener. The params travel in the fragment
 * arguments, so they survive recreation, but the listener is a plain field that must be set again
 * after recreation; until then both buttons only dismiss.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.models.params.topup.TopupPaymentBodyParamsUtility;

import java.util.Locale;

public class ConfirmUtilityAmountDialogFragment extends DialogFragment {
    private static final String PARAMS = "params";

    public interface ConfirmBillFragmentListener {
        void didConfirm();

        void cancelConfirm();
    }

    private ConfirmBillFragmentListener listener;

    public static ConfirmUtilityAmountDialogFragment newInstance(TopupPaymentBodyParamsUtility params) {
        ConfirmUtilityAmountDialogFragment f = new ConfirmUtilityAmountDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(PARAMS, params);
        f.setArguments(b);
        return f;
    }

    public void setConfirmFragmentListener(ConfirmBillFragmentListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        TopupPaymentBodyParamsUtility p = (TopupPaymentBodyParamsUtility) requireArguments().getSerializable(PARAMS);
        // Locale.US keeps a dot as the decimal separator; for example amount 150 prints as "BDT
        // 150.00" on the second line. Missing params give an empty message.
        String message = p == null ? "" : String.format(Locale.US, "%s %s\nBDT %.2f\nFrom %s", p.operator, p.mobileNumber, p.amount, p.accountNo);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.confirm_payment)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Checked for null because setConfirmFragmentListener may never have been
                    // called.
                    if (listener != null) listener.didConfirm();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) listener.cancelConfirm();
                })
                .create();
    }
}
