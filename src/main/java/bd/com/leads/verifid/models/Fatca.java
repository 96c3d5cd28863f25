/*
 * Holds a question with a string id. toString returns the question text, or an empty string when
 * that text is null.
 */
package bd.com.leads.verifid.models;

public class Fatca {
    private String id;
    private String question;
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getQuestion() { return question; }
    public void setQuestion(String v) { question = v; }
    @Override public String toString() { return question == null ? "" : question; }
}
