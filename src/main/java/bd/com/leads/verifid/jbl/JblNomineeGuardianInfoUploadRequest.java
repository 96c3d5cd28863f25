/*
 * Request body for one nominee guardian: a mutable bean whose accessors read and write its fields
 * directly, with no checks. Name fields start as empty strings, while birthdate, gender, relation,
 * presentAddressEN, guardianIdNo and otherInfo start as null, and numeric fields start at 0 or
 * false until set.
 */
package bd.com.leads.verifid.jbl;

public class JblNomineeGuardianInfoUploadRequest {
    private boolean isLastGuardian;
    private int guardianNo;
    /**
     * Defaulted to empty, so its getter returns an empty string rather than null when never set.
     */
    private String nomineeIdNo = "";
    private String guardianName = "";
    private String birthdate;
    private String motherNameEN = "";
    private String motherNameBN = "";
    private String fatherNameEN = "";
    private String fatherNameBN = "";
    /**
     * guardianIdType and religion are int codes and division, district and thana are long ids;
     * each reads 0 until its setter is called.
     */
    private int guardianIdType;
    private String gender;
    private String relation;
    private String presentAddressEN;
    private String guardianIdNo;
    /**
     * Stored exactly as given; no range or total across guardians is applied here.
     */
    private double sharePercent;
    private int religion;
    private long division;
    private long district;
    private long thana;
    private String otherInfo;
    private int nomineeNo;
    /**
     * trackingNo is a long while guardianNo and nomineeNo are ints; all three read 0 until set.
     */
    private long trackingNo;
    /**
     * Both setters below write the same field, so either name may be used; the getter follows the
     * boolean isX form.
     */
    public boolean isLastGuardian() { return isLastGuardian; }
    public void setLastGuardian(boolean v) { isLastGuardian = v; }
    public void setIsLastGuardian(boolean v) { isLastGuardian = v; }
    public int getGuardianNo() { return guardianNo; }
    public void setGuardianNo(int v) { guardianNo = v; }
    public String getNomineeIdNo() { return nomineeIdNo; }
    public void setNomineeIdNo(String v) { nomineeIdNo = v; }
    public String getGuardianName() { return guardianName; }
    public void setGuardianName(String v) { guardianName = v; }
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String v) { birthdate = v; }
    public String getMotherNameEN() { return motherNameEN; }
    public void setMotherNameEN(String v) { motherNameEN = v; }
    public String getMotherNameBN() { return motherNameBN; }
    public void setMotherNameBN(String v) { motherNameBN = v; }
    public String getFatherNameEN() { return fatherNameEN; }
    public void setFatherNameEN(String v) { fatherNameEN = v; }
    public String getFatherNameBN() { return fatherNameBN; }
    public void setFatherNameBN(String v) { fatherNameBN = v; }
    public int getGuardianIdType() { return guardianIdType; }
    public void setGuardianIdType(int v) { guardianIdType = v; }
    public String getGender() { return gender; }
    public void setGender(String v) { gender = v; }
    public String getRelation() { return relation; }
    public void setRelation(String v) { relation = v; }
    public String getPresentAddressEN() { return presentAddressEN; }
    public void setPresentAddressEN(String v) { presentAddressEN = v; }
    public String getGuardianIdNo() { return guardianIdNo; }
    public void setGuardianIdNo(String v) { guardianIdNo = v; }
    public double getSharePercent() { return sharePercent; }
    public void setSharePercent(double v) { sharePercent = v; }
    public int getReligion() { return religion; }
    public void setReligion(int v) { religion = v; }
    public long getDivision() { return division; }
    public void setDivision(long v) { division = v; }
    public long getDistrict() { return district; }
    public void setDistrict(long v) { district = v; }
    public long getThana() { return thana; }
    public void setThana(long v) { thana = v; }
    public String getOtherInfo() { return otherInfo; }
    public void setOtherInfo(String v) { otherInfo = v; }
    public int getNomineeNo() { return nomineeNo; }
    public void setNomineeNo(int v) { nomineeNo = v; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
}
