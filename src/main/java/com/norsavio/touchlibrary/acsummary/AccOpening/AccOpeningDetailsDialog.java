/*
 * Confirmation dialog that lists key-value pairs as "key: value" rows and calls the listener's
 * onOpenAccount when the positive button is pressed; the negative button only dismisses it.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.Listeners.OnAccOpeningCallBackListener;
import com.norsavio.touchlibrary.acsummary.models.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class AccOpeningDetailsDialog extends DialogFragment {
    private List<KeyValue> details = new ArrayList<>();
    private OnAccOpeningCallBackListener listener;

    /**
     * Leaves an empty list and no listener, so a dialog built this way shows no rows and its
     * confirm button only closes it. The framework uses this constructor when it recreates the
     * fragment.
     */
    public AccOpeningDetailsDialog() {
    }

    public AccOpeningDetailsDialog(List<KeyValue> details, OnAccOpeningCallBackListener listener) {
        this.details = details;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] rows = new String[details.size()];
        // A pair with key Term and value 12 becomes the row "Term: 12"; a null key or value prints
        // as "null".
        for (int i = 0; i < rows.length; i++) rows[i] = details.get(i).getKey() + ": " + details.get(i).getValue();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.acc_account_opening_confirm)
                .setItems(rows, null)
                .setPositiveButton(R.string.acc_confirm, (d, w) -> {
                    if (listener != null) listener.onOpenAccount();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
