/*
 * Sends a name with a tracking number and a channel. The tracking field is spelled trackinNo, so
 * its getter, setter and any field-named key use that spelling. The channel starts null.
 */
package bd.com.leads.verifid.models;

public class SaveRMCodeRequest {
    private String name;
    private long trackinNo;
    private String requestChannel;
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public long getTrackinNo() { return trackinNo; }
    public void setTrackinNo(long v) { trackinNo = v; }
    public String getRequestChannel() { return requestChannel; }
    public void setRequestChannel(String v) { requestChannel = v; }
}
