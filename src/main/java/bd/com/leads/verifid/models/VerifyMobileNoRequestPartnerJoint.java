/*
 * Holds one partner number together with otpSms and accessToken strings, each starting empty, plus
 * trackingNo.
 */
package bd.com.leads.verifid.models;

public class VerifyMobileNoRequestPartnerJoint {
    private String partnerMobileNo = "";
    /**
     * A primitive long here, unlike the string trackingNo in the other request holders, so it
     * defaults to 0 and can never be null.
     */
    private long trackingNo;
    private String otpSms = "";
    private String accessToken = "";
    public String getPartnerMobileNo() { return partnerMobileNo; }
    public void setPartnerMobileNo(String v) { partnerMobileNo = v; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public String getOtpSms() { return otpSms; }
    public void setOtpSms(String v) { otpSms = v; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String v) { accessToken = v; }
}
