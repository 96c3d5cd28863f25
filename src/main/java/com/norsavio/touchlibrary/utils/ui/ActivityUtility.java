/*
 * Static helpers for titling an activity, sharing text through a system chooser, and placing
 * fragments into a container.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class ActivityUtility {

    public static void setActionBarTitle(Context context, int resId) {
        if (context != null) setActionBarTitle(context, context.getString(resId));
    }

    /**
     * Prefers the support action bar. An AppCompatActivity without one, or a plain Activity, gets
     * its window title instead, and any other context is ignored.
     */
    public static void setActionBarTitle(Context context, String title) {
        if (context instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) context).getSupportActionBar();
            if (bar != null) bar.setTitle(title);
            else ((Activity) context).setTitle(title);
        } else if (context instanceof Activity) {
            ((Activity) context).setTitle(title);
        }
    }

    public static void startPrintActivity(Context context, String printText) {
        if (context == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, printText);
        Intent chooser = Intent.createChooser(share, "Print or share");
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws
        // on Android, so the flag is added only in that case.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * add stacks the fragment over any already in the container and records no back-stack entry.
     * commit runs later and throws if the activity state is already saved.
     */
    public static void addFragment(AppCompatActivity activity, Fragment fragment, @IdRes int containerId) {
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * replace removes the fragments in the container, and addToBackStack(null) lets Back bring
     * them back.
     */
    public static void replaceFragment(AppCompatActivity activity, Fragment fragment, @IdRes int containerId) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }
}
