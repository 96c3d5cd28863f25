/*
 * Process-wide static booleans, each readable through a static getter that returns it unchanged.
 * Setting one flag never clears another, so callers reset the rest themselves.
 */
package bd.com.leads.verifid.utilities;

public class SchemeTypeFlags {
    /**
     * The only flag that starts true; the other eight default to false.
     */
    public static boolean individualAcc = true;
    public static boolean jointAcc;
    public static boolean isNewJointAcc;
    public static boolean isJoinJointAcc;
    public static boolean isSchemeProduct;
    public static boolean isDemandAcc;
    public static boolean isTimeProduct;
    public static boolean isLoanProduct;
    public static boolean isBOProduct;
    public static boolean isIndividualAcc() { return individualAcc; }
    public static boolean isJointAcc() { return jointAcc; }
    public static boolean isNewJointAcc() { return isNewJointAcc; }
    public static boolean isJoinJointAcc() { return isJoinJointAcc; }
    public static boolean isSchemeProduct() { return isSchemeProduct; }
    public static boolean isDemandAcc() { return isDemandAcc; }
    public static boolean isTimeProduct() { return isTimeProduct; }
    public static boolean isLoanProduct() { return isLoanProduct; }
    public static boolean isBOProduct() { return isBOProduct; }
}
