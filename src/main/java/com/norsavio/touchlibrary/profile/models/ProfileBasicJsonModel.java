/*
 * Personal info filled in by Gson from the profile reply; the upper-case field names match its
 * JSON keys.
 */
package com.norsavio.touchlibrary.profile.models;

import java.io.Serializable;

public class ProfileBasicJsonModel implements Serializable {
    public String CUSTOMER_ID;
    public String FULL_NM;
    public String MOBILE_NO;
    public String EMAIL;
    public String DOB;
    public String PERMANENT_ADDRESS;
    public String PRESENT_ADDRESS;
}
