/*
 * Single callback, fired by AccOpeningDetailsDialog when its positive button is pressed.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Listeners;

public interface OnAccOpeningCallBackListener {
    void onOpenAccount();
}
