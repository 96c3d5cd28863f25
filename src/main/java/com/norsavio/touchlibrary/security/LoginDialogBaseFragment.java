/*
 * DialogFragment form of the same login-prompt contract. The host sets an OnLoginDialogListener
 * and the selected menu item with its position, and the outcome arrives as didLoginSuccessful or
 * didError.
 */
package com.norsavio.touchlibrary.security;

import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;

public abstract class LoginDialogBaseFragment extends DialogFragment {

    public interface OnLoginDialogListener {
        void didLoginSuccessful(AppMenuItem menuItem, int position);

        void didError(String message);
    }

    public abstract void setListener(OnLoginDialogListener listener);

    public abstract void setSelectedMenuItemWithPosition(AppMenuItem menuItem, int position);
}
