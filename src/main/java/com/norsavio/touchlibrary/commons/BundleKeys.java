/*
 * Keys for Intent and Bundle extras, used through name(), so renaming a constant changes its key
 * string.
 */
package com.norsavio.touchlibrary.commons;

public enum BundleKeys {
    AccountNumber, ApplTYPE, Bank, BankNPSB, Branch, BranchId, ChequeBook, ContactName, File, MaxLen, MenuItem,
    MobileNumber, ProfileConstant, Provider, Title, Url, product, transferType
}
