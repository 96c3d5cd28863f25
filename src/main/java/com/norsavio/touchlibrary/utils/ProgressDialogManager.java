/*
 * Wraps one non-cancelable ProgressDialog that shows the given message. show and dismiss act only
 * when the showing state calls for it and swallow any exception, so repeated or late calls do not
 * crash.
 */
package com.norsavio.touchlibrary.utils;

import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class ProgressDialogManager {
    private final ProgressDialog dialog;

    public ProgressDialogManager(Context context, String title) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(title);
        dialog.setCancelable(false);
    }

    public void show() {
        try {
            if (!dialog.isShowing()) dialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismiss() {
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
