/*
 * Builds the body of a mobile top-up payment from the chosen operator, mobile number, paying
 * account and amount, and serialises it with Gson. It is Serializable so it can be passed through
 * fragment arguments to the confirmation dialog.
 */
package com.norsavio.touchlibrary.bills.models.params.topup;

import com.google.gson.Gson;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.bills.models.MobileNumber;
import com.norsavio.touchlibrary.bills.models.MobileOperator;

import java.io.Serializable;

public class TopupPaymentBodyParamsUtility implements Serializable {
    public String operator;
    public String mobileNumber;
    public String connectionType;
    public String accountNo;
    public String branchId;
    public double amount;

    public TopupPaymentBodyParamsUtility(MobileOperator operator, MobileNumber number, BankAccount account, Double amount) {
        // Each null input leaves its fields null, and Gson omits those by default; a null amount
        // becomes 0 instead, because amount is a primitive double.
        this.operator = operator == null ? null : operator.name();
        this.mobileNumber = number == null ? null : number.BillAcNo;
        this.connectionType = number == null ? null : number.BillType;
        this.accountNo = account == null ? null : account.accountNo();
        this.branchId = account == null ? null : account.branchId();
        this.amount = amount == null ? 0 : amount;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
