/*
 * Holds one owner number and a list of partner numbers, alongside otpSms, product_id, accessToken
 * and trackingNo strings that each start empty.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;

public class VerifyMobileNoRequestJointNew {
    private String ownerMobileNo = "";
    /**
     * Starts as an empty mutable list. The getter returns this same list, so callers can add
     * partner numbers in place, while the setter swaps in the caller's list, null included.
     */
    private List<String> partnerMobileNo = new ArrayList<>();
    private String otpSms = "";
    private String product_id = "";
    private String accessToken = "";
    private String trackingNo = "";
    public String getOwnerMobileNo() { return ownerMobileNo; }
    public void setOwnerMobileNo(String v) { ownerMobileNo = v; }
    public List<String> getPartnerMobileNo() { return partnerMobileNo; }
    public void setPartnerMobileNo(List<String> v) { partnerMobileNo = v; }
    public String getOtpSms() { return otpSms; }
    public void setOtpSms(String v) { otpSms = v; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String v) { product_id = v; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String v) { accessToken = v; }
    public String getTrackingNo() { return trackingNo; }
    public void setTrackingNo(String v) { trackingNo = v; }
}
