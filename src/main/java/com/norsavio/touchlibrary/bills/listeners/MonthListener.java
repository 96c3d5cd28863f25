package com.norsavio.touchlibrary.bills.listeners;

import java.util.ArrayList;
import java.util.HashMap;

public interface MonthListener {
    void didLoadMonths(ArrayList<HashMap<String, String>> months);
}
