/*
 * Wraps a list of answer entries. The list starts empty, and the getter returns the live list, so
 * adding to it changes this object.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;

public class FatcaAnswer {
    private ArrayList<FatcaAnswersRequest> fatkaAnswers = new ArrayList<>();
    public ArrayList<FatcaAnswersRequest> getFatkaAnswers() { return fatkaAnswers; }
    public void setFatkaAnswers(ArrayList<FatcaAnswersRequest> v) { fatkaAnswers = v; }
}
