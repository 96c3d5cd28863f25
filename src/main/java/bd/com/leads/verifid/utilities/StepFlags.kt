/*
 * Process-wide mutable booleans, all false at start; nothing here resets them, so each keeps its
 * value until a caller changes it.
 */
package bd.com.leads.verifid.utilities

object StepFlags {
    var mobileNoFlag = false
    var emailFlag = false
    var nidFlag = false
    var photoFlag = false
    var additionalInfoFlag = false
    var additionalInfoExtFlag = false
    var transactionProfileFlag = false
    var nomineeFlag = false
    var signatureFlag = false
    var documentUploadFlag = false
    var schemetimeinfoflag = false
    var nidJointFlag = false
    var photoJointFlag = false
}
