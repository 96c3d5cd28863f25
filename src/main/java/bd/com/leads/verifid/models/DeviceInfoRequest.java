/*
 * Holds device details, an app version and a tracking number as one request body. Both strings
 * start as empty strings rather than null, so a field that is never set is still present as a
 * string.
 */
package bd.com.leads.verifid.models;

public class DeviceInfoRequest {
    private String device_info = "";
    private String apk_version = "";
    private long trackingNo;
    public String getDevice_info() { return device_info; }
    public void setDevice_info(String v) { device_info = v; }
    public String getApk_version() { return apk_version; }
    public void setApk_version(String v) { apk_version = v; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
}
