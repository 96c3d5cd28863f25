/*
 * Plain holder for an event's date string and title.
 */
package com.norsavio.touchlibrary.customcalender.old.viewold.modelold;

public class Event {
    public String date;
    public String title;
}
