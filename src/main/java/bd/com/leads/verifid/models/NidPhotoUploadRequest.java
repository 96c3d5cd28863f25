/*
 * Pairs a tracking number with two image strings named for the front and back. Both strings start
 * null, so an unset side serializes as absent rather than empty.
 */
package bd.com.leads.verifid.models;

public class NidPhotoUploadRequest {
    private long trackingNo;
    private String nidFrontImage;
    private String nidBackImage;
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public String getNidFrontImage() { return nidFrontImage; }
    public void setNidFrontImage(String v) { nidFrontImage = v; }
    public String getNidBackImage() { return nidBackImage; }
    public void setNidBackImage(String v) { nidBackImage = v; }
}
