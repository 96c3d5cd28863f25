/*
 * Presses a button on the most recently shown dialog, whether it is an AppCompat or a framework
 * AlertDialog, and then idles so the click's effects have run. YES and NO are the positive and
 * negative button codes.
 */
package jbl.app.shadhin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;

public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    public static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any other dialog type fails the cast.
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        StandInTestSupport.idle();
    }

    public static final int YES = DialogInterface.BUTTON_POSITIVE;
    public static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
