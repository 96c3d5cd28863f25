/*
 * Serializable record of one logged activity with its device, date and status.
 */
package com.norsavio.touchlibrary.settings.models;

import java.io.Serializable;

public class ActivityLog implements Serializable {
    public String activity;
    public String device;
    public String date;
    public String status;
}
