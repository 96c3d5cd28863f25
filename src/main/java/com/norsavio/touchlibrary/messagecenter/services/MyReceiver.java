/*
 * Shows a pushed title and message as a long toast.
 */
package com.norsavio.touchlibrary.messagecenter.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // Joins both as "title: message" when both are present and otherwise uses whichever one
        // exists; with neither, text is null and no toast appears.
        String text = title == null ? message : (message == null ? title : title + ": " + message);
        if (text != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
