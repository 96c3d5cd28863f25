@file:JvmName("VerifidGlobals")

package bd.com.leads.verifid

import android.Manifest
import android.graphics.Bitmap
import android.widget.ListView
import bd.com.leads.verifid.citizens.CitizensNomineeInfoRequest
import bd.com.leads.verifid.jbl.JblNomineeGuardianInfoUploadRequest
import bd.com.leads.verifid.models.CBSDivision
import bd.com.leads.verifid.models.CustomerExtInfo
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.FatcaAnswersRequest
import bd.com.leads.verifid.models.NidPhotoUploadRequest
import bd.com.leads.verifid.models.NomineeInfoUploadRequest
import bd.com.leads.verifid.models.ParamListOtherBanksRequest
import bd.com.leads.verifid.models.ProductList
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.SignatureUploadRequest
import bd.com.leads.verifid.models.UserInfoFromNidRequest
import bd.com.leads.verifid.models.VerifyEmailRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint

class AppData {
    var nidCardFrontSideFilePath = ""
    var nidCardBackSideFilePath = ""
    var signature: Bitmap? = null
    var signaturePhotoFilePath = ""
    var nomineePhotoFilePath = ""
    var nomineeNidCardFrontSideFilePath = ""
    var nomineeGuardianPhotoFilePath = ""
    var nomineeGuardianNidCardFrontSideFilePath = ""
}

class CountryId {
    var countryId = "BD"
}

object ListViewHelper {
    fun getListViewSize(listView: ListView) {
        val adapter = listView.adapter ?: return
        var height = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            item.measure(0, 0)
            height += item.measuredHeight
        }
        val params = listView.layoutParams
        params.height = height + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
        listView.layoutParams = params
        listView.requestLayout()
    }
}

@get:JvmName("gEKYCInfoRecord") @set:JvmName("gEKYCInfoRecord")
var gEKYCInfo = RegularOnBoarding()
var GEKYCInfo: RegularOnBoarding
    get() = gEKYCInfo
    set(value) { gEKYCInfo = value }
@JvmName("getGEKYCInfoRecord")
fun getGEKYCInfo(): RegularOnBoarding = gEKYCInfo

@get:JvmName("verifyMobileNoRequestValue") @set:JvmName("verifyMobileNoRequestValue")
var verifyMobileNoRequest = VerifyMobileNoRequest()
fun getVerifyMobileNoRequest(): VerifyMobileNoRequest = verifyMobileNoRequest
var verifyEmailRequest = VerifyEmailRequest()
var verifyMobileNoRequestJointNew = VerifyMobileNoRequestJointNew()
var verifyMobileNoRequestPartnerJoint = VerifyMobileNoRequestPartnerJoint()

@get:JvmName("gNomineeInfoUploadRequestValue") @set:JvmName("gNomineeInfoUploadRequestValue")
var gNomineeInfoUploadRequest = NomineeInfoUploadRequest()
var GNomineeInfoUploadRequest: NomineeInfoUploadRequest
    get() = gNomineeInfoUploadRequest
    set(value) { gNomineeInfoUploadRequest = value }
var gNomineeGuardianInfoUploadRequest = JblNomineeGuardianInfoUploadRequest()
var GCitizensNomineeInfoUploadRequest = CitizensNomineeInfoRequest()
var gSignatureUploadRequest = SignatureUploadRequest()
var gNidPhotoUploadRequest = NidPhotoUploadRequest()
var gUserInfoFromNidRequest = UserInfoFromNidRequest()
var appData = AppData()
var nomineeList = ""

@get:JvmName("customerInfoAddValue") @set:JvmName("customerInfoAddValue")
var customerInfoAdd = CustomerExtInfo()
fun getCustomerInfoAdd(): CustomerExtInfo = customerInfoAdd
var gTransactionModel = ParamListOtherBanksRequest()
var fatcaAnswersArray = ArrayList<FatcaAnswersRequest>()
var fatcaAnswerMap = mutableMapOf<String, FatcaAnswersRequest>()
var fatcaAnswer = FatcaAnswersRequest()

var lang = "en"
@get:JvmName("serviceTypeIDValue") @set:JvmName("serviceTypeIDValue")
var serviceTypeID = ""
fun getServiceTypeID(): String = serviceTypeID
@get:JvmName("bankBranchValue") @set:JvmName("bankBranchValue")
var bankBranch = ""
fun setBankBranch(value: String) { bankBranch = value }
var spanCount = 2
var checkedItem = 0
var productGroupName = mutableListOf<ProductList>()
var productName = mutableListOf<ProductList>()
var additional_data_type = ""
var progressPercent = 0.0
var progressStepCount = 0

var staticCountryId = CountryId()
var division = Division()
var district = District()
var cbsDivision = CBSDivision()
var divisionSelected = ""
var divisionNameSelected = ""
var districtSelected = ""
var districtNameSelected = ""
var upazillaSelected = ""
var upazillaNameSelected = ""
var cityCorporationSelected = ""
var cityCorporationNameSelected = ""
var policeSelected = ""
var policeNameSelected = ""
var unionOrMunicipalitySelected = ""
var unionOrMunicipalityNameSelected = ""
var ward = ""
var wardName = ""
var village = ""
var villageName = ""
var finalDiv = ""
var finalDis = ""
var finalSub = ""
var finalValue1 = ""
var finalValue2 = ""
var finalValue3 = ""

val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
