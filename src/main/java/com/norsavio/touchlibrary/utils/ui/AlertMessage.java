package com.norsavio.touchlibrary.utils.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertMessage {

    public static AlertDialog show(Context context, String message, boolean success) {
        return show(context, success ? "Success" : "Error", message, null);
    }

    public static AlertDialog showBillDetails(Context context, String message, boolean success) {
        return show(context, success ? "Bill Details" : "Error", message, null);
    }

    public static AlertDialog showBangleQRCardDelatis(Context context, String message, boolean success, Runnable onOk) {
        return show(context, success ? "Card Details" : "Error", message, onOk);
    }

    private static AlertDialog show(Context context, String title, String message, Runnable onOk) {
        if (context == null) return null;
        try {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", (d, w) -> {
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
