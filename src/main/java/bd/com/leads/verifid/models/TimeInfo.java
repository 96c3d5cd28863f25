/*
 * Describes two inputs, a term and a principal amount. Each has its current text, tooltip text,
 * read-only flag, and int minimum and maximum. Texts start empty, flags start false, and both
 * bounds read 0 until set.
 */
package bd.com.leads.verifid.models;

public class TimeInfo {
    /**
     * terms and principalAmount are strings while their bounds are ints, so a range check needs a
     * parse first. For example, "12" parses to 12 and is then tested against termMinvalue and
     * termMaxValue.
     */
    private String terms = "";
    private String termToolTip = "";
    private String principalAmount = "";
    private String principalAmountToolTip = "";
    private boolean termReadonly;
    private boolean principalAmountReadonly;
    private int termMinvalue;
    private int termMaxValue;
    private int principalAmountMinValue;
    private int principalAmountMaxValue;
    public String getTerms() { return terms; }
    public void setTerms(String v) { terms = v; }
    public String getTermToolTip() { return termToolTip; }
    public void setTermToolTip(String v) { termToolTip = v; }
    public String getPrincipalAmount() { return principalAmount; }
    public void setPrincipalAmount(String v) { principalAmount = v; }
    public String getPrincipalAmountToolTip() { return principalAmountToolTip; }
    public void setPrincipalAmountToolTip(String v) { principalAmountToolTip = v; }
    /**
     * The boolean accessors use the get prefix, getTermReadonly and getPrincipalAmountReadonly,
     * not is.
     */
    public boolean getTermReadonly() { return termReadonly; }
    public void setTermReadonly(boolean v) { termReadonly = v; }
    public boolean getPrincipalAmountReadonly() { return principalAmountReadonly; }
    public void setPrincipalAmountReadonly(boolean v) { principalAmountReadonly = v; }
    /**
     * termMinvalue has a lower-case v, unlike the other three bounds, so its accessors are
     * getTermMinvalue and setTermMinvalue.
     */
    public int getTermMinvalue() { return termMinvalue; }
    public void setTermMinvalue(int v) { termMinvalue = v; }
    public int getTermMaxValue() { return termMaxValue; }
    public void setTermMaxValue(int v) { termMaxValue = v; }
    public int getPrincipalAmountMinValue() { return principalAmountMinValue; }
    public void setPrincipalAmountMinValue(int v) { principalAmountMinValue = v; }
    public int getPrincipalAmountMaxValue() { return principalAmountMaxValue; }
    public void setPrincipalAmountMaxValue(int v) { principalAmountMaxValue = v; }
}
