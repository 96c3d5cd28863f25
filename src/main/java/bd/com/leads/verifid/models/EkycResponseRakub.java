/*
 * Groups a product list under a group name. products starts null and stays null until set, so
 * check it before iterating.
 */
package bd.com.leads.verifid.models;

import java.util.List;

public class EkycResponseRakub {
    private String productGroupNm;
    private List<ProductList> products;
    public String getProductGroupNm() { return productGroupNm; }
    public void setProductGroupNm(String v) { productGroupNm = v; }
    public List<ProductList> getProducts() { return products; }
    public void setProducts(List<ProductList> v) { products = v; }
}
