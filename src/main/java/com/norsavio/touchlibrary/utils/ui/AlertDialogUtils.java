/*
 * Holds a show listener that, once attached to a framework AlertDialog with setOnShowListener,
 * gives its positive and negative buttons one fixed text color. The buttons can only be fetched
 * once the dialog is showing, which is why the work runs in the show listener; dialogs of any
 * other class are left as they are.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

public class AlertDialogUtils {
    public DialogInterface.OnShowListener showListener;

    public static AlertDialogUtils newInstance(Context context) {
        AlertDialogUtils u = new AlertDialogUtils();
        u.showListener = dialog -> {
            if (dialog instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) dialog;
                Button ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
                Button other = d.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (ok != null) ok.setTextColor(Color.parseColor("#0c8854"));
                if (other != null) other.setTextColor(Color.parseColor("#0c8854"));
            }
        };
        return u;
    }
}
