/*
 * Builds and shows AppCompat alert dialogs on the Context given at construction. There are three
 * kinds: an advertisement dialog that stacks one image per URL, a plain titled message, and a
 * message with an extra print button that hands text back through OnPrintListener. Each method
 * builds, shows and returns the dialog in one call, so the caller receives a dialog that is
 * already visible and can keep or dismiss it.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.norsavio.touchlibrary.R;

import java.util.List;

public class AlertDialogManager {
    /**
     * Every view, image load and builder uses this context, so it has to be one that can host a
     * dialog, such as an Activity.
     */
    private final Context context;

    public interface OnPrintListener {
        void didPrint(String printText);
    }

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null without showing anything when alreadyShown is true or the list is null or
     * empty. Otherwise it adds one ImageView per URL, in list order, to a vertical box. Glide
     * fills each image asynchronously, so the dialog can appear before its pictures.
     */
    public AlertDialog showAdvertisementDialog(List<String> advertisementUrls, boolean alreadyShown) {
        if (alreadyShown || advertisementUrls == null || advertisementUrls.isEmpty()) return null;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        for (String url : advertisementUrls) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setContentDescription(url);
            box.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(context).load(url).into(image);
        }
        return new AlertDialog.Builder(context)
                .setView(box)
                .setPositiveButton(R.string.acc_close, (d, w) -> d.dismiss())
                .show();
    }

    public AlertDialog showAlertDialog(String title, String message, boolean success) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.core_ok, (d, w) -> d.dismiss())
                .show();
    }

    /**
     * The neutral button passes printText to the listener, and a null listener makes that button
     * do nothing. The positive button only dismisses.
     */
    public AlertDialog showPrintDialog(OnPrintListener listener, String title, String message, String printText) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.core_ok, (d, w) -> d.dismiss())
                .setNeutralButton(R.string.pay_print, (d, w) -> {
                    if (listener != null) listener.didPrint(printText);
                })
                .show();
    }
}
