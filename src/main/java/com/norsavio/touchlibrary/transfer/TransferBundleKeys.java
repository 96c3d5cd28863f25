package com.norsavio.touchlibrary.transfer;

public enum TransferBundleKeys {
    Source, Destination, TransferType, BranchName
}
