/*
 * Carries a mobile number, a top-up amount as text and an operator name.
 */
package com.norsavio.touchlibrary.bills.models;

import java.io.Serializable;

public class TopUpMobileNumbers implements Serializable {
    public String mobileNumber;
    public String amount;
    public String operatorName;
}
