/*
 * The two currencies known here, BDT and USD, as enum constants.
 */
package com.norsavio.touchlibrary.currency;

public enum CurrencyType {
    BDT, USD
}
