/*
 * Shows a long snackbar whose background uses one fixed color for success and another for failure.
 * The Activity overload anchors it on the content root view.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackMessage {

    public static void show(Activity activity, String message, boolean success) {
        if (activity == null) return;
        show(activity.findViewById(android.R.id.content), message, success);
    }

    public static void show(View view, String message, boolean success) {
        if (view == null) return;
        // A null message shows as an empty bar rather than failing, and a null view or activity
        // shows nothing.
        Snackbar bar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG);
        bar.getView().setBackgroundColor(success ? Color.parseColor("#0c8854") : Color.parseColor("#c62828"));
        bar.show();
    }
}
