/*
 * Serializable bank code and name pair whose string form is the name alone.
 */
package com.norsavio.touchlibrary.transfer.models;

import java.io.Serializable;

public class BankNPSB implements Serializable {
    public String banK_CODE;
    public String banK_NAME;

    @Override
    public String toString() {
        return banK_NAME;
    }
}
