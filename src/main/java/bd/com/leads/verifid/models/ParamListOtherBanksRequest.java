/*
 * Wraps a list of CustomerExtInfo entries plus one extra entry in customerInfoAdd, with a channel
 * that defaults to the literal "MOB". The list starts empty and its getter returns the live list,
 * while customerInfoAdd stays null until set. It differs from ParamListWithOtherBanks only by that
 * extra field.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;

public class ParamListOtherBanksRequest {
    private String requestChannel = "MOB";
    private List<CustomerExtInfo> paramCusAddInfoDtlsJson = new ArrayList<>();
    private CustomerExtInfo customerInfoAdd;
    public String getRequestChannel() { return requestChannel; }
    public void setRequestChannel(String v) { requestChannel = v; }
    public List<CustomerExtInfo> getParamCusAddInfoDtlsJson() { return paramCusAddInfoDtlsJson; }
    public void setParamCusAddInfoDtlsJson(List<CustomerExtInfo> v) { paramCusAddInfoDtlsJson = v; }
    public CustomerExtInfo getCustomerInfoAdd() { return customerInfoAdd; }
    public void setCustomerInfoAdd(CustomerExtInfo v) { customerInfoAdd = v; }
}
