/*
 * Holds an amount breakdown: a credit amount, a charge and a total as doubles, a charge percentage
 * as a string, a message and an allowed flag.
 */
package bd.com.leads.verifid.models;

public class SslAmountDetails {
    /**
     * isAllowed is a boxed Boolean and may be null. Using it directly in an if unboxes it and
     * throws NullPointerException, whereas Boolean.TRUE.equals(getIsAllowed()) treats null as
     * false.
     */
    private Boolean isAllowed;
    private double accountCreditAmount;
    /**
     * bankChargepercent is a string, unlike the double amounts, so it must be parsed before any
     * arithmetic.
     */
    private String bankChargepercent;
    private double bankCharge;
    private double totalAmount;
    private String message;
    public Boolean getIsAllowed() { return isAllowed; }
    public void setIsAllowed(Boolean v) { isAllowed = v; }
    public double getAccountCreditAmount() { return accountCreditAmount; }
    public void setAccountCreditAmount(double v) { accountCreditAmount = v; }
    public String getBankChargepercent() { return bankChargepercent; }
    public void setBankChargepercent(String v) { bankChargepercent = v; }
    public double getBankCharge() { return bankCharge; }
    public void setBankCharge(double v) { bankCharge = v; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double v) { totalAmount = v; }
    public String getMessage() { return message; }
    public void setMessage(String v) { message = v; }
}
