/*
 * Three account-list filters. AccountsTabHostFragment passes All when it hands tabs the cached
 * list.
 */
package com.norsavio.touchlibrary.constants;

public enum AccountTypeKeys {
    Payables, Payee, All
}
