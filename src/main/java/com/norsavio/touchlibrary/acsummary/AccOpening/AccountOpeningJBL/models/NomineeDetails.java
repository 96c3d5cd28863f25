/*
 * Serializable wrapper whose result holds nomineeName, relation and percentage, all strings, so
 * percentage must be parsed before any arithmetic.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models;

import java.io.Serializable;

public class NomineeDetails implements Serializable {
    public Result result;

    public static class Result implements Serializable {
        public String nomineeName;
        public String relation;
        public String percentage;
    }
}
