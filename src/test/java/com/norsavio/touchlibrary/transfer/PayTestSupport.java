/*
 * Static helpers shared by the Robolectric screen tests: building host activities, waiting for
 * adapters and dialogs, choosing spinner items, answering confirm and OTP dialogs, and reading
 * balances from the test server. Every wait goes through StandInTestSupport.idleUntil.
 * realSpinners sets a process-wide system property that only reset clears, so tests that use host,
 * menu, select or realSpinners call reset in @After.
 */
package com.norsavio.touchlibrary.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;

import org.robolectric.Robolectric;

import jbl.app.shadhin.StandInTestSupport;

public final class PayTestSupport {
    /**
     * The private constructor means the class only offers static helpers and is never
     * instantiated.
     */
    private PayTestSupport() {
    }

    public static void realSpinners() {
        // A system property stays set across tests in the same JVM until reset clears it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    public static void reset() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        StandInTestSupport.reset();
    }

    /**
     * title is a resource id passed to CommonFragmentActivity.newIntent; extras are merged only
     * when they are not null.
     */
    public static FragmentActivity host(Class<? extends Fragment> fragment, int title, Bundle extras) {
        realSpinners();
        Intent i = CommonFragmentActivity.newIntent(AppBaseController.get(), fragment, title);
        if (extras != null) i.putExtras(extras);
        FragmentActivity a = Robolectric.buildActivity(CommonFragmentActivity.class, i).setup().get();
        StandInTestSupport.idle();
        return a;
    }

    public static FragmentActivity menu(AppMenuItem.MenuKey key) {
        realSpinners();
        Intent i = new Intent(AppBaseController.get(), CommonDisplayFragmentActivity.class)
                .putExtra(BundleKeys.MenuItem.name(), new AppMenuItem(AppBaseController.get(), key));
        FragmentActivity a = Robolectric.buildActivity(CommonDisplayFragmentActivity.class, i).setup().get();
        StandInTestSupport.idle();
        return a;
    }

    public static void waitForItems(AdapterView<?> view, int min) {
        StandInTestSupport.idleUntil(() -> {
            Adapter a = view.getAdapter();
            // A null adapter counts as not ready, so the wait also covers views whose adapter is
            // attached late.
            return a != null && a.getCount() >= min;
        });
    }

    public static void select(android.widget.Spinner spinner, int position) {
        realSpinners();
        // Selection happens without animation, and idling afterwards runs work that the selection
        // change queued.
        spinner.setSelection(position, false);
        StandInTestSupport.idle();
    }

    public static int indexOf(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // The match is on a case-sensitive substring of String.valueOf(item), so the first
            // item that contains the text wins.
            if (String.valueOf(view.getAdapter().getItem(i)).contains(text)) return i;
        }
        throw new AssertionError("no item " + text);
    }

    public static void confirm(FragmentActivity activity, String tag) {
        StandInTestSupport.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The dialog is only clicked once the tagged fragment is a DialogFragment whose dialog
            // exists, since getDialog is null before that.
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null;
        });
        AlertDialog d = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInTestSupport.idle();
    }

    public static void answerOtp(FragmentActivity activity) {
        StandInTestSupport.idleUntil(() -> StandInTestSupport.otpDialogShowing(activity));
        // The code typed is the server's last OTP for StandInTestSupport.MOBILE, so the flow must
        // have sent its OTP to that number.
        StandInTestSupport.typeOtp(activity, StandInTestSupport.server().lastOtp(StandInTestSupport.MOBILE));
    }

    public static String waitForDialog(String contains) {
        StandInTestSupport.idleUntil(() -> {
            String m = StandInTestSupport.latestDialogMessage();
            return m != null && m.contains(contains);
        });
        // Returns the whole latest message, not only the part that was searched for.
        return StandInTestSupport.latestDialogMessage();
    }

    public static double balance(String accountNo) {
        JsonObject a = StandInTestSupport.server().find("accounts", "accountNo", accountNo);
        return a.get("balance").getAsDouble();
    }

    public static void idleFor(long ms) {
        // The deadline is wall-clock time, so idleFor(500) keeps idling until 500 ms of real time
        // have passed, however much work is done.
        long end = System.currentTimeMillis() + ms;
        StandInTestSupport.idleUntil(() -> System.currentTimeMillis() >= end);
    }
}
