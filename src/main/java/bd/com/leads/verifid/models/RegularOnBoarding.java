/*
 * Collects the answers of one onboarding run into a single object, which toJson turns into JSON
 * with Gson. Gson reads fields directly, so the JSON keys are the field names as written here,
 * OTP_SMS and fatkaUsResident included, and renaming a field changes its key. Strings start empty
 * and ints at zero, except inetBankingFlag, which starts at 1. The nominee and owner lists start
 * empty and are handed out live.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.Gson;

public class RegularOnBoarding {
    /**
     * trackingNo is a primitive long, so an unset tracking number is written as 0 rather than
     * being left out of the JSON.
     */
    private long trackingNo;
    private int trackingStatus;
    private String productId = "";
    private String branchId = "";
    /**
     * ekycFlag is an int, so it is always serialized, with 0 until a setter changes it.
     */
    private int ekycFlag;
    private String mobileNo = "";
    private String email = "";
    /**
     * The upper-case names OTP_SMS and OTP_EMAIL become the JSON keys unchanged. Their getters and
     * setters keep the same spelling.
     */
    private String OTP_SMS = "";
    private String OTP_EMAIL = "";
    private String nidType = "";
    private String nidNo = "";
    private String fullnameEN = "";
    private String fullnameBN = "";
    private String birthdate = "";
    private String gender = "";
    /**
     * religion is an int, while Religion.getId returns a String. A selected Religion's id must
     * therefore be parsed, for example "3" to 3, before calling setReligion.
     */
    private int religion;
    private String profession = "";
    private String nameOfOrg = "";
    private String designation = "";
    private String sourceOfFund = "";
    private String riskGrading = "";
    private String motherNameEn = "";
    private String motherNameBn = "";
    private String fatherNameEn = "";
    private String fatherNameBn = "";
    private String spouseName = "";
    private String presentAddressEn = "";
    private String presentAddressBn = "";
    private String permanentAddress = "";
    /**
     * These are primitive longs, while District, Division and Thana expose boxed Long ids. Passing
     * a null id into setDivision, setDistrict or setThana throws NullPointerException on unboxing.
     */
    private long division;
    private long district;
    private long thana;
    /**
     * sdnFlag starts as an empty string and is written as a string key.
     */
    private String sdnFlag = "";
    private String customerId = "";
    private String accountNo = "";
    private String tin = "";
    /**
     * The three fatka fields are ints defaulting to 0. An unanswered question and an answer of 0
     * therefore look the same in the JSON.
     */
    private int fatkaUsResident;
    private int fatkaUsCitizen;
    private int fatkaGreenCard;
    /**
     * netWorthAmtIdNumber is an int, while KycNetWorth.getId returns a String, so the chosen id
     * must be parsed before it is set here.
     */
    private int netWorthAmtIdNumber;
    /**
     * Only this service flag starts at 1. A fresh object therefore sends 1 here and 0 for the
     * debit card, alert, statement, cheque book and positive pay flags unless setters change them.
     */
    private int inetBankingFlag = 1;
    private int debitCardFlag;
    private int smsAlertFlag;
    private int emailAlertFlag;
    private int estatementFlag;
    private int chqBookFlag;
    private int positivPayFlag;
    /**
     * depositPerMonth and withdrawPerMonth are ints, so they hold whole numbers only and default
     * to 0.
     */
    private int depositPerMonth;
    private int withdrawPerMonth;
    /**
     * Starts as an empty list, so a run with no nominees sends an empty array. Replacing it with
     * null through the setter makes Gson omit the key.
     */
    private List<NomineeInfoUploadRequest> customerNominee = new ArrayList<>();
    /**
     * Declared as a list of Object, so Gson serializes each element by its runtime class. Entries
     * of different types may sit side by side.
     */
    private List<Object> customerBenifOwner = new ArrayList<>();
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long v) { trackingNo = v; }
    public int getTrackingStatus() { return trackingStatus; }
    public void setTrackingStatus(int v) { trackingStatus = v; }
    public String getProductId() { return productId; }
    public void setProductId(String v) { productId = v; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String v) { branchId = v; }
    public int getEkycFlag() { return ekycFlag; }
    public void setEkycFlag(int v) { ekycFlag = v; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String v) { mobileNo = v; }
    public String getEmail() { return email; }
    public void setEmail(String v) { email = v; }
    public String getOTP_SMS() { return OTP_SMS; }
    public void setOTP_SMS(String v) { OTP_SMS = v; }
    public String getOTP_EMAIL() { return OTP_EMAIL; }
    public void setOTP_EMAIL(String v) { OTP_EMAIL = v; }
    public String getNidType() { return nidType; }
    public void setNidType(String v) { nidType = v; }
    public String getNidNo() { return nidNo; }
    public void setNidNo(String v) { nidNo = v; }
    public String getFullnameEN() { return fullnameEN; }
    public void setFullnameEN(String v) { fullnameEN = v; }
    public String getFullnameBN() { return fullnameBN; }
    public void setFullnameBN(String v) { fullnameBN = v; }
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String v) { birthdate = v; }
    public String getGender() { return gender; }
    public void setGender(String v) { gender = v; }
    public int getReligion() { return religion; }
    public void setReligion(int v) { religion = v; }
    public String getProfession() { return profession; }
    public void setProfession(String v) { profession = v; }
    public String getNameOfOrg() { return nameOfOrg; }
    public void setNameOfOrg(String v) { nameOfOrg = v; }
    public String getDesignation() { return designation; }
    public void setDesignation(String v) { designation = v; }
    public String getSourceOfFund() { return sourceOfFund; }
    public void setSourceOfFund(String v) { sourceOfFund = v; }
    public String getRiskGrading() { return riskGrading; }
    public void setRiskGrading(String v) { riskGrading = v; }
    public String getMotherNameEn() { return motherNameEn; }
    public void setMotherNameEn(String v) { motherNameEn = v; }
    public String getMotherNameBn() { return motherNameBn; }
    public void setMotherNameBn(String v) { motherNameBn = v; }
    public String getFatherNameEn() { return fatherNameEn; }
    public void setFatherNameEn(String v) { fatherNameEn = v; }
    public String getFatherNameBn() { return fatherNameBn; }
    public void setFatherNameBn(String v) { fatherNameBn = v; }
    public String getSpouseName() { return spouseName; }
    public void setSpouseName(String v) { spouseName = v; }
    public String getPresentAddressEn() { return presentAddressEn; }
    public void setPresentAddressEn(String v) { presentAddressEn = v; }
    public String getPresentAddressBn() { return presentAddressBn; }
    public void setPresentAddressBn(String v) { presentAddressBn = v; }
    public String getPermanentAddress() { return permanentAddress; }
    public void setPermanentAddress(String v) { permanentAddress = v; }
    public long getDivision() { return division; }
    public void setDivision(long v) { division = v; }
    public long getDistrict() { return district; }
    public void setDistrict(long v) { district = v; }
    public long getThana() { return thana; }
    public void setThana(long v) { thana = v; }
    public String getSdnFlag() { return sdnFlag; }
    public void setSdnFlag(String v) { sdnFlag = v; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String v) { customerId = v; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String v) { accountNo = v; }
    public String getTin() { return tin; }
    public void setTin(String v) { tin = v; }
    public int getFatkaUsResident() { return fatkaUsResident; }
    public void setFatkaUsResident(int v) { fatkaUsResident = v; }
    public int getFatkaUsCitizen() { return fatkaUsCitizen; }
    public void setFatkaUsCitizen(int v) { fatkaUsCitizen = v; }
    public int getFatkaGreenCard() { return fatkaGreenCard; }
    public void setFatkaGreenCard(int v) { fatkaGreenCard = v; }
    public int getNetWorthAmtIdNumber() { return netWorthAmtIdNumber; }
    public void setNetWorthAmtIdNumber(int v) { netWorthAmtIdNumber = v; }
    public int getInetBankingFlag() { return inetBankingFlag; }
    public void setInetBankingFlag(int v) { inetBankingFlag = v; }
    public int getDebitCardFlag() { return debitCardFlag; }
    public void setDebitCardFlag(int v) { debitCardFlag = v; }
    public int getSmsAlertFlag() { return smsAlertFlag; }
    public void setSmsAlertFlag(int v) { smsAlertFlag = v; }
    public int getEmailAlertFlag() { return emailAlertFlag; }
    public void setEmailAlertFlag(int v) { emailAlertFlag = v; }
    public int getEstatementFlag() { return estatementFlag; }
    public void setEstatementFlag(int v) { estatementFlag = v; }
    public int getChqBookFlag() { return chqBookFlag; }
    public void setChqBookFlag(int v) { chqBookFlag = v; }
    public int getPositivPayFlag() { return positivPayFlag; }
    public void setPositivPayFlag(int v) { positivPayFlag = v; }
    public int getDepositPerMonth() { return depositPerMonth; }
    public void setDepositPerMonth(int v) { depositPerMonth = v; }
    public int getWithdrawPerMonth() { return withdrawPerMonth; }
    public void setWithdrawPerMonth(int v) { withdrawPerMonth = v; }
    /**
     * Returns the live list rather than a copy, so nominees added through this getter become part
     * of the next toJson output.
     */
    public List<NomineeInfoUploadRequest> getCustomerNominee() { return customerNominee; }
    public void setCustomerNominee(List<NomineeInfoUploadRequest> v) { customerNominee = v; }
    public List<Object> getCustomerBenifOwner() { return customerBenifOwner; }
    public void setCustomerBenifOwner(List<Object> v) { customerBenifOwner = v; }
    /**
     * Builds a new default Gson on each call. With defaults, null fields are skipped and the
     * output is compact, so only strings a setter set to null vanish from the JSON.
     */
    public String toJson() { return new Gson().toJson(this); }
}
