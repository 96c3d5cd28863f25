/*
 * Pairs an int step id, which defaults to 0, with a boxed sequence number that stays null until
 * set.
 */
package bd.com.leads.verifid.models;

public class StepsSequence {
    private int stepId;
    private Integer stepSeqNo;
    public int getStepId() { return stepId; }
    public void setStepId(int v) { stepId = v; }
    public Integer getStepSeqNo() { return stepSeqNo; }
    public void setStepSeqNo(Integer v) { stepSeqNo = v; }
}
