/*
 * Process-wide flag; isIslamic is a read-only view of islamic.
 */
package bd.com.leads.verifid.utilities

object BankTypeFlags {
    var islamic = false
    val isIslamic: Boolean get() = islamic
}
