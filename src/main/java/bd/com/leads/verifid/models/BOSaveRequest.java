/*
 * Request body for saving income, deposit and bank details under a tracking number. monthlyIncome
 * and initialDeposit are int, so they hold whole units up to 2,147,483,647. udf_3 starts as an
 * empty string, while udf_1, udf_2 and the other strings start as null; the accessors apply no
 * checks.
 */
package bd.com.leads.verifid.models;

public class BOSaveRequest {
    private long trackingNo;
    private String sourceOfIncome;
    private int monthlyIncome;
    private int initialDeposit;
    private String bankId;
    private String bankName;
    private String bankAccNo;
    private String udf_1;
    private String udf_2;
    private String udf_3 = "";
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public String getSourceOfIncome() { return sourceOfIncome; }
    public void setSourceOfIncome(String v) { sourceOfIncome = v; }
    public int getMonthlyIncome() { return monthlyIncome; }
    public void setMonthlyIncome(int v) { monthlyIncome = v; }
    public int getInitialDeposit() { return initialDeposit; }
    public void setInitialDeposit(int v) { initialDeposit = v; }
    public String getBankId() { return bankId; }
    public void setBankId(String v) { bankId = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
    public String getBankAccNo() { return bankAccNo; }
    public void setBankAccNo(String v) { bankAccNo = v; }
    public String getUdf_1() { return udf_1; }
    public void setUdf_1(String v) { udf_1 = v; }
    public String getUdf_2() { return udf_2; }
    public void setUdf_2(String v) { udf_2 = v; }
    public String getUdf_3() { return udf_3; }
    public void setUdf_3(String v) { udf_3 = v; }
}
