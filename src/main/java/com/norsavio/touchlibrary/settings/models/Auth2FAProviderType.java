/*
 * The two second-factor kinds a credential prompt can report: OTP or TPIN.
 */
package com.norsavio.touchlibrary.settings.models;

public enum Auth2FAProviderType {
    OTP, TPIN
}
