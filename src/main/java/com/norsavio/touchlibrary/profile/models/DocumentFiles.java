/*
 * Serializable holder of a file name and its content as a string.
 */
package com.norsavio.touchlibrary.profile.models;

import java.io.Serializable;

public class DocumentFiles implements Serializable {
    public String fileName;
    public String content;
}
