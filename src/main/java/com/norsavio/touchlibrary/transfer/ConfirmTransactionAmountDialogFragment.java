/*
 * Asks the user to confirm a transfer and reports the choice to a listener. The caller sets the
 * listener with the transfer type, and the transfer itself, before showing the dialog, because
 * onCreateDialog reads both at that point.
 */
package com.norsavio.touchlibrary.transfer;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.transfer.models.Transfer;
import com.norsavio.touchlibrary.transfer.models.TransferTypeConstant;

public class ConfirmTransactionAmountDialogFragment extends DialogFragment {

    public interface ConfirmFragmentListener {
        void didConfirm(Transfer transfer);

        void cancelConfirm();
    }

    /**
     * Both stay null until setConfirmFragmentListener is called.
     */
    private ConfirmFragmentListener listener;
    private TransferTypeConstant transferType;
    private Transfer transfer;

    public void setConfirmFragmentListener(ConfirmFragmentListener listener, TransferTypeConstant transferType) {
        this.listener = listener;
        this.transferType = transferType;
    }

    public Transfer getTransfer() {
        return transfer;
    }

    public void setTransfer(Transfer transfer) {
        this.transfer = transfer;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.confirm_payment)
                .setMessage(transfer == null ? "" : transfer.transferMessage(transferType))
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // AlertDialog closes itself after either button; with no listener, the buttons
                    // only close it.
                    if (listener != null) listener.didConfirm(transfer);
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) listener.cancelConfirm();
                })
                .create();
    }
}
