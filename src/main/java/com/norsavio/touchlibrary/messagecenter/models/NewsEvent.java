/*
 * Plain record that Gson fills from news JSON by matching these capitalised field names.
 */
package com.norsavio.touchlibrary.messagecenter.models;

import java.io.Serializable;

public class NewsEvent implements Serializable {
    public int Id;
    public String Title;
    public String Description;
    public String Date;
}
