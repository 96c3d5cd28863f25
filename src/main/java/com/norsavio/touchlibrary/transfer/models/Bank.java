/*
 * Serializable pair of bank id and name whose string form is only the name.
 */
package com.norsavio.touchlibrary.transfer.models;

import java.io.Serializable;

public class Bank implements Serializable {
    public String bankId;
    public String bankName;

    @Override
    public String toString() {
        return bankName;
    }
}
