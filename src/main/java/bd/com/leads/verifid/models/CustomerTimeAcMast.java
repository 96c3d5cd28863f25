/*
 * Holds the product, branch, term and principal of a time account under a tracking number. All
 * four are strings, the same values fetchTimeDetails in OptionListManager sends as productId,
 * branchId, terms and principalAmount, so they can pass through without conversion.
 */
package bd.com.leads.verifid.models;

public class CustomerTimeAcMast {
    private long trackingNo;
    private String productId;
    private String branchId;
    private String terms;
    private String principalAmount;
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public String getProductId() { return productId; }
    public void setProductId(String v) { productId = v; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String v) { branchId = v; }
    public String getTerms() { return terms; }
    public void setTerms(String v) { terms = v; }
    public String getPrincipalAmount() { return principalAmount; }
    public void setPrincipalAmount(String v) { principalAmount = v; }
}
