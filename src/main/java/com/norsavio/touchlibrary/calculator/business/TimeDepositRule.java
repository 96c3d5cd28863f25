package com.norsavio.touchlibrary.calculator.business;

/**
 * Maturity of a time deposit: the principal plus simple profit at the annual rate for the term in
 * months. The MTDR calculator and the time-deposit opening's quote both use it.
 */
public final class TimeDepositRule {

    private TimeDepositRule() {
    }

    public static double maturityAmount(double principal, double annualRate, int months) {
        return principal + principal * annualRate / 100 * months / 12;
    }
}
