/*
 * Holds one step's display data; stepSeqNo is set after construction and starts at 0.
 */
package bd.com.leads.verifid.entities

class StepObject(
    var stepTitle: String,
    var stepIcon: Int,
    var stepSubTitle: String,
    var stepCheckBox: Boolean,
    var stepId: Int,
    var requestCode: Int
) {
    var stepSeqNo: Int = 0
}
