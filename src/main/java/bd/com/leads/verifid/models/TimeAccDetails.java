/*
 * Bundles a list of TimeTypes options with one CustomerTimeAcMast value. The list starts empty and
 * is returned live, while the CustomerTimeAcMast field stays null until set.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;

public class TimeAccDetails {
    private List<TimeTypes> timeDetails = new ArrayList<>();
    private CustomerTimeAcMast customerTimeAcMastJson;
    public List<TimeTypes> getTimeDetails() { return timeDetails; }
    public void setTimeDetails(List<TimeTypes> v) { timeDetails = v; }
    public CustomerTimeAcMast getCustomerTimeAcMastJson() { return customerTimeAcMastJson; }
    public void setCustomerTimeAcMastJson(CustomerTimeAcMast v) { customerTimeAcMastJson = v; }
}
