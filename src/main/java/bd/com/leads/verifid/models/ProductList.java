/*
 * Holds one product's codes, ids, name, description and amount limits as strings, with toString
 * returning the name or an empty string when the name is null. It matches Product except that it
 * has no productType.
 */
package bd.com.leads.verifid.models;

public class ProductList {
    private String productCode;
    private String application_id;
    private String id;
    private String serviceTypeId;
    private String name;
    private String productDesc;
    private String amount_max;
    private String amount_min;
    public ProductList() {}
    /**
     * Sets only the name, so the entry's toString shows that label while every id and amount stays
     * null. The no-argument form leaves all fields null.
     */
    public ProductList(String name) { this.name = name; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String v) { productCode = v; }
    public String getApplication_id() { return application_id; }
    public void setApplication_id(String v) { application_id = v; }
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getServiceTypeId() { return serviceTypeId; }
    public void setServiceTypeId(String v) { serviceTypeId = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String v) { productDesc = v; }
    public String getAmount_max() { return amount_max; }
    public void setAmount_max(String v) { amount_max = v; }
    public String getAmount_min() { return amount_min; }
    public void setAmount_min(String v) { amount_min = v; }
    @Override public String toString() { return name == null ? "" : name; }
}
