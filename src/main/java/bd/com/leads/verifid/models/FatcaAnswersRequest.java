/*
 * Records one int answer to one question, keyed by question id and tracking number. FatcaAnswer
 * collects these in a list, and an unset answer reads 0.
 */
package bd.com.leads.verifid.models;

public class FatcaAnswersRequest {
    private long trackingNo;
    private String questionId;
    private int answer;
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public String getQuestionId() { return questionId; }
    public void setQuestionId(String v) { questionId = v; }
    public int getAnswer() { return answer; }
    public void setAnswer(int v) { answer = v; }
}
