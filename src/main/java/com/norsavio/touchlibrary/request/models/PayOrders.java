/*
 * Pay order filled by Gson from its JSON keys, with a numeric amount; toString builds its two-line
 * list row.
 */
package com.norsavio.touchlibrary.request.models;

import java.io.Serializable;
import java.util.Locale;

public class PayOrders implements Serializable {
    public String referenceNo;
    public String accountNo;
    public String payeeName;
    public double amount;
    public String requestDate;
    public String status;

    @Override
    public String toString() {
        // Locale.US keeps a dot as the decimal mark, and %.2f rounds to two places; an amount of
        // 1500.5 shows as "BDT 1500.50".
        return String.format(Locale.US, "%s - BDT %.2f\n%s  %s  %s", payeeName, amount, requestDate, status, referenceNo);
    }
}
