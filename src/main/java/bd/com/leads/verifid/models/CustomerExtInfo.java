/*
 * Pairs a property name with its answer under a tracking number; both strings stay null and the
 * tracking number 0 until set.
 */
package bd.com.leads.verifid.models;

public class CustomerExtInfo {
    private String propertyName;
    private String propertyAnswer;
    private long trackingNo;
    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String v) { propertyName = v; }
    public String getPropertyAnswer() { return propertyAnswer; }
    public void setPropertyAnswer(String v) { propertyAnswer = v; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
}
