/*
 * Holds an id and title set once in the constructor, with no setters. The id getter is spelled
 * getID, and toString returns the title as is, including null.
 */
package bd.com.leads.verifid.models;

public class SubDistrictType {
    private int id;
    private String title;

    public SubDistrictType(int id, String title) { this.id = id; this.title = title; }

    public int getID() { return id; }
    public String getTitle() { return title; }
    @Override public String toString() { return title; }
}
