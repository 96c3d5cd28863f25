/*
 * Describes one time product option: name, code, term, interest rate and maturity amount, all held
 * as strings. toString shows the product name, or an empty string when it is null.
 */
package bd.com.leads.verifid.models;

public class TimeTypes {
    /**
     * The field is spelled productname in lower case, so its accessors are getProductname and
     * setProductname.
     */
    private String productname;
    private String productCode;
    private String terms;
    /**
     * interestRate and maturityAmount are strings, so any arithmetic on them needs a parse first,
     * and an unset value is null.
     */
    private String interestRate;
    private String maturityAmount;
    public String getProductname() { return productname; }
    public void setProductname(String v) { productname = v; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String v) { productCode = v; }
    public String getTerms() { return terms; }
    public void setTerms(String v) { terms = v; }
    public String getInterestRate() { return interestRate; }
    public void setInterestRate(String v) { interestRate = v; }
    public String getMaturityAmount() { return maturityAmount; }
    public void setMaturityAmount(String v) { maturityAmount = v; }
    @Override public String toString() { return productname == null ? "" : productname; }
}
