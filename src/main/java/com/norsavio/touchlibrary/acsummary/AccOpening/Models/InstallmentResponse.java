/*
 * Holds a dropdown show flag with its string list, and a text-box show flag, read-only flag and
 * string value; every field is public and has one getter.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.util.List;

public class InstallmentResponse {
    public boolean instlmntDropdownShowFlag;
    public List<String> instlmntDropdownData;
    public boolean instlmntTextBoxShowFlag;
    public boolean instlmntTextBoxReadonly;
    public String instlmntTextBoxData;

    public boolean isInstlmntDropdownShowFlag() { return instlmntDropdownShowFlag; }
    public List<String> getInstlmntDropdownData() { return instlmntDropdownData; }
    public boolean isInstlmntTextBoxShowFlag() { return instlmntTextBoxShowFlag; }
    public boolean isInstlmntTextBoxReadonly() { return instlmntTextBoxReadonly; }
    public String getInstlmntTextBoxData() { return instlmntTextBoxData; }
}
