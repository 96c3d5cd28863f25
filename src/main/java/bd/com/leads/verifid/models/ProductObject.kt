/*
 * Keeps the selected product as process-wide singleton state. productTypes maps a product id to a
 * type string, and the map must be filled before id is assigned, because the assignment reads it.
 */
package bd.com.leads.verifid.models

import bd.com.leads.verifid.utilities.SchemeTypeFlags

object ProductObject {
    @JvmStatic
    val productTypes = HashMap<String, String>()

    var productCode: String? = null
    var application_id: String? = null
    var id: String? = null
        set(value) {
            field = value
            val type = productTypes[value ?: ""]
            SchemeTypeFlags.isTimeProduct = type == "TIME"
            SchemeTypeFlags.isBOProduct = type == "BO"
            SchemeTypeFlags.isSchemeProduct = type == "SCHEME"
            SchemeTypeFlags.isLoanProduct = type == "LOAN"
        }
    var serviceTypeId: String? = null
    var name: String? = null
    var productDesc: String? = null
    var amount_max: String? = null
    var amount_min: String? = null
}
