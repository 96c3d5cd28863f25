/*
 * Holds mobileNo, otpSms, product_id, accessToken and trackingNo, all strings. Each starts as an
 * empty string, so a getter returns null only after its setter was given null.
 */
package bd.com.leads.verifid.models;

public class VerifyMobileNoRequest {
    private String mobileNo = "";
    private String otpSms = "";
    private String product_id = "";
    private String accessToken = "";
    private String trackingNo = "";
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String v) { mobileNo = v; }
    public String getOtpSms() { return otpSms; }
    public void setOtpSms(String v) { otpSms = v; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String v) { product_id = v; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String v) { accessToken = v; }
    public String getTrackingNo() { return trackingNo; }
    public void setTrackingNo(String v) { trackingNo = v; }
}
