/*
 * A DateEditMask whose picker writes month before day, as MM/DD/YYYY.
 */
package com.norsavio.touchlibrary.utils;

import android.widget.EditText;

public class DateMonth extends DateEditMask {

    public DateMonth(EditText editText) {
        super(editText, true);
    }
}
