/*
 * Process-wide mutable settings; both id arrays have ten slots, initially null, so any index from
 * 10 up throws.
 */
package bd.com.leads.verifid.utilities

object AppConfigs {
    @JvmStatic var ekycBaseUrl = ""
    var isEmailNeeded = false
    var porichoyCalling = false
    var nomTtlPer = 0.0
    var nomineeNo = 1
    var guardianNo = 1
    var nomineeIdNoArray = arrayOfNulls<String>(10)
    var nomineeGuardianIdNoArray = arrayOfNulls<String>(10)
}
