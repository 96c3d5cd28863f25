/*
 * Builds the twelve calendar months as maps that hold an English month name and a two-digit code,
 * then hands the whole list to the listener synchronously inside LoadMonths.
 */
package com.norsavio.touchlibrary.commons.business;

import android.content.Context;

import com.norsavio.touchlibrary.bills.listeners.MonthListener;
import com.norsavio.touchlibrary.constants.MonthKeys;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DateManager {

    private final Context context;
    private final UserSettings userSettings;

    public DateManager(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }

    public void LoadMonths(MonthListener listener) {
        // getMonths returns thirteen entries for the Gregorian calendar, and the last one is
        // empty, so the loop reads only the first twelve.
        String[] names = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        ArrayList<HashMap<String, String>> months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HashMap<String, String> month = new HashMap<>();
            month.put(MonthKeys.Name.getStatusCode(), names[i]);
            // The code is the one-based month number padded with a zero: index 0 gives "01" and
            // index 11 gives "12".
            month.put(MonthKeys.Code.getStatusCode(), String.format(Locale.ENGLISH, "%02d", i + 1));
            months.add(month);
        }
        listener.didLoadMonths(months);
    }
}
