/*
 * Serializable holder of the account number and the branch, delivery-branch and definition ids for
 * a cheque book request.
 */
package com.norsavio.touchlibrary.request.params;

import java.io.Serializable;

public class ChequeBookRequestParams implements Serializable {
    public String accountNo;
    public String branchId;
    public String delivaryBranchId;
    public String definitionId;
}
