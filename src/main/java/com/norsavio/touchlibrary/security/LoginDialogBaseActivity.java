/*
 * Abstract activity that hosts a login prompt. Callers hand it an OnLoginListener and the menu
 * item and position they picked, and the listener later gets didLoginSuccessful with an item and
 * position, or didError with a message.
 */
package com.norsavio.touchlibrary.security;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;

public abstract class LoginDialogBaseActivity extends AppCompatActivity {

    public interface OnLoginListener {
        void didLoginSuccessful(AppMenuItem menuItem, int position);

        void didError(String message);
    }

    public abstract void setListener(OnLoginListener listener);

    public abstract void setSelectedMenuItemWithPosition(AppMenuItem menuItem, int position);
}
