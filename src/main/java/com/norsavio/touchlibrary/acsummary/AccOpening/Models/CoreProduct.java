/*
 * Serializable product record with public fields. Its getters use different capitalisation from
 * the fields, and only BRANCH_ID also has a setter.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class CoreProduct implements Serializable {
    public String group;
    public String APPL_NAME;
    public String APPL_TYPE;
    public String BRANCH_ID;

    public String getGroup() { return group; }
    public String getAppL_NAME() { return APPL_NAME; }
    public String getAppL_TYPE() { return APPL_TYPE; }
    public String getBrancH_ID() { return BRANCH_ID; }
    public void setBrancH_ID(String branchId) { this.BRANCH_ID = branchId; }
}
