/*
 * Lists the transfer kinds, each with a display title and a separate code string returned by
 * getTransferForName. Every code is uppercase with no spaces. For example, JBL_OWN_TO_OWN shows as
 * "Own to Own" and carries "JBLOWNTOOWN", while some kinds, such as EFT, use the same string for
 * both.
 */
package com.norsavio.touchlibrary.transfer.models;

public enum TransferTypeConstant {
    OWN_AC("Own Account Transfer", "OWNACC"),
    OTHER_ACCOUNT("Other Account Transfer", "OTHERACC"),
    MFS("Mobile Financial Service", "MFS"),
    BKASH("bKash", "BKASH"),
    NAGAD("Nagad", "NAGAD"),
    TAP("Tap", "TAP"),
    UPAY("Upay", "UPAY"),
    ROCKET("Rocket", "ROCKET"),
    EFT("EFT", "EFT"),
    NPSB("NPSB", "NPSB"),
    RTGS("RTGS", "RTGS"),
    JBL_TO_JBL("JBL to JBL", "JBLTOJBL"),
    JBL_OWN_TO_OWN("Own to Own", "JBLOWNTOOWN"),
    OWN_BANK_CREDIT_CARD("Own Bank Credit Card", "CREDITCARDBILLOWN"),
    CREDIT_CARD_BILL("Credit Card Bill", "CREDITCARDBILL");

    private final String title;
    private final String transferForName;

    TransferTypeConstant(String title, String transferForName) {
        this.title = title;
        this.transferForName = transferForName;
    }

    public String getTitle() {
        return title;
    }

    public String getTransferForName() {
        return transferForName;
    }
}
