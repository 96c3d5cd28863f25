/*
 * Notification record filled by Gson; the field names must match the capitalised JSON keys.
 */
package com.norsavio.touchlibrary.messagecenter.models;

import java.io.Serializable;

public class TransNotification implements Serializable {
    public String Id;
    public String Title;
    public String Message;
    public String Date;
}
