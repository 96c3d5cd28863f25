/*
 * Wraps one TransferTypeConstant as an Itemable entry. Both getTitle and toString return the
 * constant's title, so a null key makes either throw.
 */
package com.norsavio.touchlibrary.transfer.models;

import com.norsavio.touchlibrary.commons.models.Itemable;

import java.io.Serializable;

public class TransferType implements Itemable, Serializable {
    private final TransferTypeConstant key;

    public TransferType(TransferTypeConstant key) {
        this.key = key;
    }

    public TransferTypeConstant getKey() {
        return key;
    }

    public String getTitle() {
        return key.getTitle();
    }

    @Override
    public String toString() {
        return key.getTitle();
    }
}
