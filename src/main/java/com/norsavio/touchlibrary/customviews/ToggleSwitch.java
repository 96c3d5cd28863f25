/*
 * Two-label horizontal switch in which exactly one side is highlighted. A tap highlights its side
 * and reports it to the listener. Selection through setDefaultLanguage changes the highlight
 * without notifying.
 */
package com.norsavio.touchlibrary.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToggleSwitch extends LinearLayout {

    public interface OnClickListener {
        void onClick(String language);
    }

    private final TextView left;
    private final TextView right;
    private OnClickListener listener;
    private boolean leftSelected = true;

    public ToggleSwitch(Context context) {
        this(context, null);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        left = label(context, "EN");
        right = label(context, "বাং");
        // Taps notify the listener, while the constructor's initial selection does not.
        left.setOnClickListener(v -> select(true, true));
        right.setOnClickListener(v -> select(false, true));
        select(true, false);
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        // Padding values are raw pixels, not dp.
        view.setPadding(16, 8, 16, 8);
        addView(view);
        return view;
    }

    private void select(boolean leftSide, boolean notify) {
        leftSelected = leftSide;
        left.setBackgroundColor(leftSide ? Color.LTGRAY : Color.TRANSPARENT);
        right.setBackgroundColor(leftSide ? Color.TRANSPARENT : Color.LTGRAY);
        if (notify && listener != null) {
            // The string passed is always "left" or "right", regardless of the interface's
            // parameter name.
            listener.onClick(leftSide ? "left" : "right");
        }
    }

    /**
     * This overloads View.setOnClickListener with a different listener type, so the view's own
     * click listener is untouched.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setDefaultLanguage(String language) {
        // Only a language starting with "bn" selects the right side; null or anything else selects
        // the left.
        select(language == null || !language.startsWith("bn"), false);
    }

    public boolean isLeftSelected() {
        return leftSelected;
    }
}
