/*
 * Serializable configuration parsed from the server: minimum and latest version codes, the latest
 * version name, an update message and a store link.
 */
package com.norsavio.touchlibrary.appconfigs.models;

import java.io.Serializable;

public class AppConfigs implements Serializable {
    public int minVersionCode;
    public int latestVersionCode;
    public String latestVersionName;
    public String updateMessage;
    public String storeUrl;
}
