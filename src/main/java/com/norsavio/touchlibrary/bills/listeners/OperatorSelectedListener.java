package com.norsavio.touchlibrary.bills.listeners;

import com.norsavio.touchlibrary.bills.models.MobileOperator;

public interface OperatorSelectedListener {
    void onSelectedOperator(MobileOperator operator);
}
