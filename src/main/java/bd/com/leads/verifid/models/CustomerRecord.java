/*
 * Holds owner and signer flags as strings rather than booleans, so each carries whatever text the
 * caller sets.
 */
package bd.com.leads.verifid.models;

public class CustomerRecord {
    private String isOwner;
    private String isSigner;
    public String getIsOwner() { return isOwner; }
    public void setIsOwner(String v) { isOwner = v; }
    public String getIsSigner() { return isSigner; }
    public void setIsSigner(String v) { isSigner = v; }
}
