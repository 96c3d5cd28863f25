/*
 * Gives each step an int code through getCode. The codes are neither unique nor contiguous:
 * EMAIL_VERIFICATION and SERVICES_INFORMATION both use 2, and 10 is skipped, so a code cannot be
 * mapped back to one constant.
 */
package bd.com.leads.verifid.models;

public enum RequestType {
    MOBILE_NO_VERIFICATION(1), EMAIL_VERIFICATION(2), SERVICES_INFORMATION(2), NID_PHOTO_UPLOAD(3), CUST_PHOTO_UPLOAD(4),
    ADD_ADDITIONAL_INFORMATION(5), CUSTOMER_DECLARATION(6), ADD_NOMINEE(7), UPLOAD_SIGNATURE(8),
    SCHEME_TIME_PRODUCT_DETAILS(9), OPEN_ACCOUNT(11), UPLOAD_ADDITIONAL_DOCUMENTS(15), ADD_ADDITIONAL_INFO_EXT(22);

    private final int code;

    RequestType(int code) { this.code = code; }

    public int getCode() { return code; }
}
