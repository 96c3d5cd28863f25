/*
 * Mutable holder of three string values, each starting as an empty string until a setter replaces
 * it; setters store whatever they receive, null included.
 */
package bd.com.leads.verifid.models;

public class VerifyEmailRequest {
    private String otpEmail = "";
    private String emailAddr = "";
    private String product_id = "";
    public String getOtpEmail() { return otpEmail; }
    public void setOtpEmail(String v) { otpEmail = v; }
    public String getEmailAddr() { return emailAddr; }
    public void setEmailAddr(String v) { emailAddr = v; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String v) { product_id = v; }
}
