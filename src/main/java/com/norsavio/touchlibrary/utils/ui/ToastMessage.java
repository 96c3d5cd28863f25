/*
 * Shows a toast through the application context: short on success, long on failure. The Fragment
 * overload uses the fragment's context, and a null context shows nothing.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ToastMessage {

    public static void show(Context context, String message, boolean success) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), message, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void show(Fragment fragment, String message, boolean success) {
        show(fragment.getContext(), message, success);
    }
}
