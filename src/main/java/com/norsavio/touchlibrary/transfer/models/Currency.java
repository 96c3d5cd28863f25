/*
 * The two currencies a transfer can carry; Transfer falls back to BDT.
 */
package com.norsavio.touchlibrary.transfer.models;

public enum Currency {
    BDT, USD
}
