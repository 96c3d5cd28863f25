/*
 * Sends a birth date, a nid_no value and an English name, all as strings with snake_case names
 * that the accessors keep, as in getDate_of_birth. Each stays null until set.
 */
package bd.com.leads.verifid.models;

public class UserInfoFromNidRequest {
    private String date_of_birth;
    private String nid_no;
    private String name_en;
    public String getDate_of_birth() { return date_of_birth; }
    public void setDate_of_birth(String v) { date_of_birth = v; }
    public String getNid_no() { return nid_no; }
    public void setNid_no(String v) { nid_no = v; }
    public String getName_en() { return name_en; }
    public void setName_en(String v) { name_en = v; }
}
