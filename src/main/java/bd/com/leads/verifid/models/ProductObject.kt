package bd.com.leads.verifid.models

object ProductObject {
    var productCode: String? = null
    var application_id: String? = null
    var id: String? = null
    var serviceTypeId: String? = null
    var name: String? = null
    var productDesc: String? = null
    var amount_max: String? = null
    var amount_min: String? = null
}
