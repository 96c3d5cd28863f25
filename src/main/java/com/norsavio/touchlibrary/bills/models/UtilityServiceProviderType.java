/*
 * Lists the supported bill and top-up providers, each pairing the code sent with requests and the
 * string resource shown as its display name.
 */
package com.norsavio.touchlibrary.bills.models;

import com.norsavio.touchlibrary.R;

public enum UtilityServiceProviderType {
    /**
     * The code differs from the constant name for CREDITCARD and OWNBANKCREDITCARD, so requests
     * must use getProviderCode(), not name().
     */
    SSLTOPUP("SSLTOPUP", R.string.top_up),
    DESCO("DESCO", R.string.provider_desco),
    DHAKAWASA("DHAKAWASA", R.string.provider_dhaka_wasa),
    CREDITCARD("CREDITCARDBILL", R.string.provider_credit_card),
    OWNBANKCREDITCARD("CREDITCARDBILLOWN", R.string.provider_own_bank_credit_card);

    private final String providerCode;
    private final int providerNameResId;

    UtilityServiceProviderType(String providerCode, int providerNameResId) {
        this.providerCode = providerCode;
        this.providerNameResId = providerNameResId;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public int getProviderNameResId() {
        return providerNameResId;
    }
}
