/*
 * Holds a string id and a name. toString returns the name, or an empty string when the name is
 * null, so printing the object shows the label.
 */
package bd.com.leads.verifid.models;

public class NomineeIdType {
    private String id;
    private String name;
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    @Override public String toString() { return name == null ? "" : name; }
}
