/*
 * Two bank kinds, conventional and Islamic, as plain enum constants.
 */
package com.norsavio.touchlibrary.appconfigs.models;

public enum BankType {
    CONVENTIONAL, ISLAMIC
}
