/*
 * Pairs a tracking number with a signature string, which stays null until set.
 */
package bd.com.leads.verifid.models;

public class SignatureUploadRequest {
    private long trackingNo;
    private String signature;
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public String getSignature() { return signature; }
    public void setSignature(String v) { signature = v; }
}
