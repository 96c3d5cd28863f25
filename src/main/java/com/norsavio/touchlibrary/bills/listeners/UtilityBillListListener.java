package com.norsavio.touchlibrary.bills.listeners;

import java.util.ArrayList;

public interface UtilityBillListListener {
    void getList(ArrayList<?> list);

    void getErrorMessage(String message);
}
