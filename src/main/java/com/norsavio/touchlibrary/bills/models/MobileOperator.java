package com.norsavio.touchlibrary.bills.models;

import com.norsavio.touchlibrary.R;

public enum MobileOperator {
    Grameenphone(1, R.string.operator_grameenphone),
    Robi(2, R.string.operator_robi),
    Airtel(3, R.string.operator_airtel),
    Banglalink(4, R.string.operator_banglalink),
    Teletalk(5, R.string.operator_teletalk);

    private final int operatorId;
    private final int stringResId;

    MobileOperator(int operatorId, int stringResId) {
        this.operatorId = operatorId;
        this.stringResId = stringResId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
