/*
 * Shared Robolectric helpers for the account screen tests. They log in, host a fragment inside
 * CommonFragmentActivity, and then poll the main looper through StandInTestSupport.idleUntil until
 * spinners, recycler rows, texts or alert dialogs reach an expected state. Most waits take a
 * condition over live views, so callers find the view first and then wait on it. Activities
 * started by a screen are not launched; callers read them back with nextStarted and build them
 * themselves.
 */
package com.norsavio.touchlibrary.acsummary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jbl.app.shadhin.StandInTestSupport;

public final class AccScreens {
    private AccScreens() {
    }

    public static void login() {
        StandInTestSupport.loginSeededUser();
        // Sets the account list held in GlobalDataHolder to null after logging in, so a list left
        // there by an earlier screen does not remain.
        GlobalDataHolder.INSTANCE.setAccountList(null);
    }

    /**
     * Builds a CommonFragmentActivity that shows the given fragment under the menu_accounts title.
     * Any extras are copied onto its intent, and the method idles once so the first loads can run.
     */
    public static CommonFragmentActivity host(Class<? extends Fragment> fragment, Intent extras) {
        Intent i = CommonFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), fragment, R.string.menu_accounts);
        if (extras != null) i.putExtras(extras);
        CommonFragmentActivity a = Robolectric.buildActivity(CommonFragmentActivity.class, i).setup().get();
        StandInTestSupport.idle();
        return a;
    }

    public static int rows(View root, int recyclerId) {
        RecyclerView rv = root.findViewById(recyclerId);
        // Returns -1 rather than 0 when the recycler or its adapter is missing, so a wait for zero
        // rows cannot pass before the list exists.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    public static void waitRows(Activity a, int recyclerId, int n) {
        StandInTestSupport.idleUntil(() -> rows(a.getWindow().getDecorView(), recyclerId) == n);
    }

    public static void clickRow(Activity a, int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Measures and lays out the recycler at 1080 wide and at most 1920 tall so that view
        // holders exist. A position whose row falls outside that height has no holder, and the
        // click below then throws a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        StandInTestSupport.idle();
    }

    public static void select(android.widget.AbsSpinner spinner, int position) {
        // Tries up to 20 rounds, idling after setSelection and again after requestLayout, and
        // returns once the position holds. If it never holds, it throws an AssertionError that
        // names the position the spinner actually holds.
        for (int i = 0; i < 20; i++) {
            spinner.setSelection(position, false);
            StandInTestSupport.idle();
            spinner.requestLayout();
            StandInTestSupport.idle();
            if (spinner.getSelectedItemPosition() == position) return;
        }
        throw new AssertionError("selection " + position + " did not hold: " + spinner.getSelectedItemPosition());
    }

    public static void waitAdapter(AdapterView<?> spinner, int minCount) {
        // Waits for at least minCount items rather than exactly that many, so lists that grow
        // further still pass.
        StandInTestSupport.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() >= minCount);
    }

    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static String alert() {
        return StandInTestSupport.latestDialogMessage();
    }

    public static void waitAlert(String contains) {
        try {
            StandInTestSupport.idleUntil(() -> alert() != null && alert().contains(contains));
        } catch (AssertionError e) {
            // Rethrows the timeout with the expected text and the latest dialog message, so a
            // failure shows what actually appeared.
            throw new AssertionError("expected an alert with '" + contains + "', latest: " + alert());
        }
    }

    public static boolean typeOtp(FragmentActivity a, String otp) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a platform AlertDialog inside a DialogFragment counts: the OTP is typed into
            // otpEditText and the positive button is pressed. It returns false while no such
            // dialog exists, which lets callers retry it as an idleUntil condition.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof android.app.AlertDialog) {
                android.app.AlertDialog d = (android.app.AlertDialog) ((DialogFragment) f).getDialog();
                ((EditText) d.findViewById(R.id.otpEditText)).setText(otp);
                d.getButton(Dialog.BUTTON_POSITIVE).performClick();
                StandInTestSupport.idle();
                return true;
            }
        }
        return false;
    }

    public static boolean hasText(Activity a, String text) {
        return hasText(a.getWindow().getDecorView(), text);
    }

    public static boolean hasText(View v, String text) {
        // Searches the view tree depth first. A TextView matches on a substring of its text, and
        // an AdapterView matches on String.valueOf of any adapter item, including items that are
        // not on screen.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++) {
                if (String.valueOf(av.getAdapter().getItem(i)).contains(text)) return true;
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    public static void waitBalance(Activity a) {
        android.widget.TextView balance = a.findViewById(R.id.textView_balance);
        // The balance counts as loaded when it reads digits, a dot and exactly two decimals, for
        // example 1250.00; empty text fails the match.
        StandInTestSupport.idleUntil(() -> balance.getText().toString().matches("[0-9]+\\.[0-9]{2}"));
    }

    public static void waitText(Activity a, String text) {
        StandInTestSupport.idleUntil(() -> hasText(a, text));
    }
}
