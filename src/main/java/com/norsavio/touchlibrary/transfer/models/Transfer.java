/*
 * Holds one fund transfer between two accounts, with amount, remarks, type, currency, PIN, OTP and
 * reference. validate checks it in a fixed order and reports only the first failure through the
 * listener. transferMessage and print build a summary from the same fields, and print adds the
 * reference when there is one.
 */
package com.norsavio.touchlibrary.transfer.models;

import android.content.Context;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.listeners.OnErrorListener;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.io.Serializable;
import java.util.Locale;

public class Transfer implements Serializable {
    public BankAccount sourceAccount;
    public BankAccount destinationAccount;
    public double amount;
    public String remarks;
    public TransferTypeConstant transferType;
    public Currency currency;
    public String tpin;
    public String otp;
    public String reference;

    public Transfer(BankAccount sourceAccount, BankAccount destinationAccount, double amount, String remarks,
                    TransferTypeConstant transferType, Currency currency, String tpin, String otp, String reference) {
        this.sourceAccount = sourceAccount;
        this.destinationAccount = destinationAccount;
        this.amount = amount;
        this.remarks = remarks;
        this.transferType = transferType;
        // A null currency becomes BDT, so transferMessage can call currency.name() unless the
        // field is later set to null.
        this.currency = currency == null ? Currency.BDT : currency;
        this.tpin = tpin;
        this.otp = otp;
        this.reference = reference;
    }

    /**
     * Checks run in this order: source, destination, positive amount, balance, and the first
     * failure wins. A missing source with amount 0 reports only the source message. The balance
     * check is skipped when availableBalance() is null.
     */
    public boolean validate(Context context, OnErrorListener listener, UserSettings settings) {
        String error = null;
        if (sourceAccount == null) error = context.getString(R.string.transfer_select_source);
        else if (destinationAccount == null) error = context.getString(R.string.transfer_select_destination);
        else if (amount <= 0) error = context.getString(R.string.transfer_enter_amount);
        else if (sourceAccount.availableBalance() != null && amount > sourceAccount.availableBalance())
            error = context.getString(R.string.transfer_amount_over_balance);
        if (error != null && listener != null) listener.didError(error);
        return error == null;
    }

    public String transferMessage(TransferTypeConstant type) {
        // Locale.US keeps a dot as the decimal mark, so 1500 in BDT gives "BDT 1500.00 paid from"
        // and then the two account numbers, each empty when its account is missing.
        return String.format(Locale.US, "%s %.2f paid from %s to %s", currency.name(), amount,
                sourceAccount == null ? "" : sourceAccount.accountNo(),
                destinationAccount == null ? "" : destinationAccount.accountNo());
    }

    public String print() {
        return transferMessage(transferType) + (reference == null || reference.isEmpty() ? "" : "\nReference: " + reference);
    }
}
