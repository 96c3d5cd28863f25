/*
 * Carries one chosen TimeTypes entry with one CustomerTimeAcMast value. Unlike in TimeAccDetails,
 * timeDetails here is a single object rather than a list, and both fields start null.
 */
package bd.com.leads.verifid.models;

public class TimeSaveRequest {
    private CustomerTimeAcMast customerTimeAcMastJson;
    private TimeTypes timeDetails;
    public CustomerTimeAcMast getCustomerTimeAcMastJson() { return customerTimeAcMastJson; }
    public void setCustomerTimeAcMastJson(CustomerTimeAcMast v) { customerTimeAcMastJson = v; }
    public TimeTypes getTimeDetails() { return timeDetails; }
    public void setTimeDetails(TimeTypes v) { timeDetails = v; }
}
