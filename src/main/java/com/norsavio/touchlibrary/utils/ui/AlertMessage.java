/*
 * Shows an AppCompat alert with a title chosen by the success flag, the given message and an OK
 * button. The three public methods differ only in their success title and all use the error title
 * when success is false. Only the card-details variant passes an action, which runs after OK
 * dismisses the dialog.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.norsavio.touchlibrary.R;

public class AlertMessage {

    public static AlertDialog show(Context context, String message, boolean success) {
        return show(context, success ? R.string.core_success : R.string.core_error, message, null);
    }

    public static AlertDialog showBillDetails(Context context, String message, boolean success) {
        return show(context, success ? R.string.core_bill_details : R.string.core_error, message, null);
    }

    public static AlertDialog showBangleQRCardDelatis(Context context, String message, boolean success, Runnable onOk) {
        return show(context, success ? R.string.core_card_details : R.string.core_error, message, onOk);
    }

    /**
     * Returns null when context is null. If building or showing throws, the message appears as a
     * long toast instead and null is returned.
     */
    private static AlertDialog show(Context context, int title, String message, Runnable onOk) {
        if (context == null) return null;
        try {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.core_ok, (d, w) -> {
                        d.dismiss();
                        if (onOk != null) onOk.run();
                    })
                    .show();
        } catch (Exception e) {
            ToastMessage.show(context, message, false);
            return null;
        }
    }
}
