/*
 * Callback for a tapped date and for month changes from CustomCalendarViewOld.
 */
package com.norsavio.touchlibrary.customcalender.old.viewold.customold;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
