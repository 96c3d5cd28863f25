/*
 * Serializable branch record keyed to a bank id, with a routing number; its string form is only
 * the branch name.
 */
package com.norsavio.touchlibrary.transfer.models;

import java.io.Serializable;

public class BankBranch implements Serializable {
    public String bankId;
    public String branchId;
    public String branchName;
    public String routingNumber;

    @Override
    public String toString() {
        return branchName;
    }
}
