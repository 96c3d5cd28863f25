/*
 * Holds an id and name pair. toString returns the name, or an empty string when the name is null,
 * so printing the object shows its name.
 */
package bd.com.leads.verifid.models;

public class PostOffice {
    private Long id;
    private String name;
    public Long getId() { return id; }
    public void setId(Long v) { id = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    @Override public String toString() { return name == null ? "" : name; }
}
