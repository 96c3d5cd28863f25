/*
 * Holds one nominee's details, and RegularOnBoarding serializes a list of these inside its JSON.
 * Parent names and the present address start as empty strings, the other strings start null, and
 * the numbers start at zero. clearEntry lets one instance be reused across form entries. It resets
 * the per-entry answers but keeps the nominee's name, parent names, nominee number, extra info,
 * photo fields, tracking number and last-nominee flag.
 */
package bd.com.leads.verifid.models;

public class NomineeInfoUploadRequest {
    /**
     * Gson, which RegularOnBoarding.toJson runs over its nominee list, reads fields directly, so
     * this value is written under the exact key isLastNominee.
     */
    private boolean isLastNominee;
    private String nomineeName;
    private String birthdate;
    private String motherNameEn = "";
    private String motherNameBn = "";
    private String fatherNameEn = "";
    private String fatherNameBn = "";
    private int nomineeIdType;
    private String gender;
    private String relation;
    private String presentAddressEn = "";
    /**
     * sharePercent is a double, so a share such as 33.33 fits, and clearEntry returns it to 0.0.
     */
    private double sharePercent;
    private String nomineeIdNo;
    private int religion;
    /**
     * division, district and thana are primitive longs, while District, Division and Thana hold
     * boxed Long ids. Passing a null id to these setters therefore throws NullPointerException on
     * unboxing.
     */
    private long division;
    private long district;
    private long thana;
    private int nomineeNo;
    private String otherInfo;
    private boolean isNomPhotoExist;
    private String nomineePhoto;
    private long trackingNo;

    /** Empties the fields a nominee form copies in, so one left uncopied keeps no earlier entry's value. */
    public void clearEntry() {
        // These strings are reset to empty strings rather than null. Gson skips null fields by
        // default, so a cleared entry still sends these keys with empty values instead of dropping
        // them.
        birthdate = "";
        nomineeIdType = 0;
        gender = "";
        relation = "";
        presentAddressEn = "";
        sharePercent = 0.0;
        nomineeIdNo = "";
        religion = 0;
        division = 0L;
        district = 0L;
        thana = 0L;
    }

    public boolean isLastNominee() { return isLastNominee; }
    /**
     * Two setters, setLastNominee and setIsLastNominee, both write isLastNominee. Either works,
     * and the last call wins.
     */
    public void setLastNominee(boolean v) { isLastNominee = v; }
    public void setIsLastNominee(boolean v) { isLastNominee = v; }
    public String getNomineeName() { return nomineeName; }
    public void setNomineeName(String v) { nomineeName = v; }
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String v) { birthdate = v; }
    public String getMotherNameEn() { return motherNameEn; }
    public void setMotherNameEn(String v) { motherNameEn = v; }
    public String getMotherNameBn() { return motherNameBn; }
    public void setMotherNameBn(String v) { motherNameBn = v; }
    public String getFatherNameEn() { return fatherNameEn; }
    public void setFatherNameEn(String v) { fatherNameEn = v; }
    public String getFatherNameBn() { return fatherNameBn; }
    public void setFatherNameBn(String v) { fatherNameBn = v; }
    public int getNomineeIdType() { return nomineeIdType; }
    public void setNomineeIdType(int v) { nomineeIdType = v; }
    public String getGender() { return gender; }
    public void setGender(String v) { gender = v; }
    public String getRelation() { return relation; }
    public void setRelation(String v) { relation = v; }
    public String getPresentAddressEn() { return presentAddressEn; }
    public void setPresentAddressEn(String v) { presentAddressEn = v; }
    public double getSharePercent() { return sharePercent; }
    public void setSharePercent(double v) { sharePercent = v; }
    public String getNomineeIdNo() { return nomineeIdNo; }
    public void setNomineeIdNo(String v) { nomineeIdNo = v; }
    public int getReligion() { return religion; }
    public void setReligion(int v) { religion = v; }
    public long getDivision() { return division; }
    public void setDivision(long v) { division = v; }
    public long getDistrict() { return district; }
    public void setDistrict(long v) { district = v; }
    public long getThana() { return thana; }
    public void setThana(long v) { thana = v; }
    public int getNomineeNo() { return nomineeNo; }
    public void setNomineeNo(int v) { nomineeNo = v; }
    public String getOtherInfo() { return otherInfo; }
    public void setOtherInfo(String v) { otherInfo = v; }
    public boolean isNomPhotoExist() { return isNomPhotoExist; }
    public void setNomPhotoExist(boolean v) { isNomPhotoExist = v; }
    /**
     * Same two-setter pattern for isNomPhotoExist, which is read through isNomPhotoExist().
     */
    public void setIsNomPhotoExist(boolean v) { isNomPhotoExist = v; }
    public String getNomineePhoto() { return nomineePhoto; }
    public void setNomineePhoto(String v) { nomineePhoto = v; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
}
