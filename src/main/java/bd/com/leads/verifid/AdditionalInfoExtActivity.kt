/*
 * Collects a customer's address for one step of a progress-tracked flow through dependent
 * spinners, and saves it as named property rows. Each pick stores its id and name in shared
 * variables and fetches the next level through OptionListManager. The matching listener then
 * refills the next spinner with a select_here placeholder at position 0. The bank-name resource
 * chooses between a two-level Division/District path and a CBSDivision path, where a sub-district
 * type selects a city-corporation chain or an upazilla chain. Every pick rebuilds the read-only
 * second address line. Submit validates, copies ids into the final variables and sends one save
 * call; on success it advances progress and closes.
 */
package bd.com.leads.verifid

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.CBSDivision
import bd.com.leads.verifid.models.CustomerExtInfo
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.ParamListWithOtherBanks
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.SubDistrictType
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.activity_additional_info_ext.*

class AdditionalInfoExtActivity: AppCompatActivity() {

    // Options for the sub-district type spinner, filled in onCreate with three fixed entries. The
    // order of this list is the order of spinner positions.
    var subDistrictTypeList: MutableList<SubDistrictType> = mutableListOf()
    // Current sub-district type, replaced whenever the type spinner reports a pick. Its id decides
    // which helper fills the final ids on submit, which chain the district handler fetches and
    // which layout presentAddress2 builds. It is also the last argument passed to
    // fetchVillageOrWard. The starting id 0 counts as city corporation until the spinner reports
    // its first item.
    var subDist = SubDistrictType(0, "0")
    // Rows sent in one save call. Each addCustomerInfoStep method clears it first, so a second
    // submit after a failed save sends only the fresh rows.
    var customerInfo: MutableList<CustomerExtInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_info_ext)

        // The user does not type this line; presentAddress2 writes it from the names picked in the
        // spinners. In the CBSDivision path validation still requires it to be non-empty, so it
        // only has text once spinner picks have produced some.
        textInputEditTextPresentAddress2.isEnabled = false

        // Submit validates, fixes the final ids from the current sub-district type, then sends.
        // When validation fails nothing is sent, and the validator has already shown the reason.
        buttonAdditionalInfoExtSubmit.setOnClickListener {

            // The same bank-name test is repeated in the division and district handlers and in the
            // fetch calls below. This keeps the spinner adapters and the validator in agreement on
            // the item classes (Division/District versus CBSDivision), which the casts depend on.
            if (getString(R.string.verifid_bank_name) == "MIDAS") {
                if (isValidateAdditionalInfoForMIDAS()) {
                    // For MIDAS, validation never checks the sub-district type. With id 5 neither
                    // helper runs, and only the division and district ids are copied.
                    if (subDist!!.id == 0){
                        subDistrictCity()
                    }else if (subDist!!.id == 1){
                        subDistrictUpazilla()
                    }else{
                        // Only division and district are set here. finalSub and the finalValue
                        // variables keep whatever they already held, for example values from an
                        // earlier submit.
                        finalDiv = divisionSelected
                        finalDis = districtSelected
                    }
                    addCustomerInfoStepForMIDAS(finalDiv, finalDis, finalSub, finalValue1, finalValue2, finalValue3, textInputEditTextPresentAddress1.text.toString(),
                        textInputEditTextPresentAddress2.text.toString())
                }
            } else {
                if (isValidateAdditionalInfo()) {
                    // The validator rejects type 5, so once it passes, the type is 0 or 1 and one
                    // of the two helpers fills the final ids.
                    if (subDist!!.id == 0){
                        subDistrictCity()
                    }else if (subDist!!.id == 1){
                        subDistrictUpazilla()
                    }
                    addCustomerInfoStep(finalDiv, finalDis, finalSub, finalValue1, finalValue2, finalValue3, textInputEditTextPresentAddress1.text.toString(),
                        textInputEditTextPresentAddress2.text.toString())
                }
            }
        }

        // Starts the first level of the chain. The CBSDivision path scopes divisions by the
        // country id held in staticCountryId. The result arrives in divisionsListener or
        // divisionListener, which install the division spinner's adapter.
        if (getString(R.string.verifid_bank_name) == "MIDAS") {
            OptionListManager(this).fetchDivisions(divisionsListener)
        } else {
            OptionListManager(this).fetchCBSDivision(divisionListener, staticCountryId.countryId)
        }

        // Sub-district type ids: 5 = nothing chosen yet, 0 = city corporation, 1 = upazilla
        subDistrictTypeList.add(0, SubDistrictType(5, getString(R.string.select_here_for_upazilla)))
        subDistrictTypeList.add(1, SubDistrictType(0, "City-Corporation"))
        subDistrictTypeList.add(2, SubDistrictType(1, "Upazilla"))

        if (getString(R.string.verifid_bank_name) == "MIDAS") {
            OptionListManager(this).fetchDivisions(divisionsListener)
        }

        // Uses the standard dropdown row for both the closed spinner and its open list.
        spinnerSubDistrictId.adapter = ArrayAdapter<SubDistrictType>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            subDistrictTypeList
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // Switching the type shows one set of three layouts and hides the other, then fetches the
        // matching list for the district stored in districtSelected. Id 5 changes neither
        // visibility nor lists. This handler does not rebuild the address line; the next pick in
        // another spinner does.
        spinnerSubDistrictId.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                // Any exception from the cast or the fetch calls is printed, and the selection is
                // otherwise ignored.
                try {

                    subDist = spinnerSubDistrictId.selectedItem as SubDistrictType
                    if (subDist!!.getID() == 0){
                        Log.d("ID: ${subDist!!.id}", "Name: ${subDist!!.title}")
                        upazillaLinearLayout.visibility = View.GONE
                        unionLinearLayout.visibility = View.GONE
                        villageLinearLayout.visibility = View.GONE
                        cityCorpLinearLayout.visibility = View.VISIBLE
                        policeStationLinearLayout.visibility = View.VISIBLE
                        wardLinearLayout.visibility = View.VISIBLE

                        // The fetched list lands in the city-corporation spinner through
                        // cityCorporationListener. Police-station and ward spinners keep their old
                        // items until a city corporation is picked.
                        OptionListManager(this@AdditionalInfoExtActivity).fetchUpazilaOrCityCorporation(
                            cityCorporationListener, districtSelected, subDist!!.id.toString())
                    }else if (subDist!!.getID() == 1){
                        Log.d("ID: ${subDist!!.id}", "Name: ${subDist!!.title}")
                        upazillaLinearLayout.visibility = View.VISIBLE
                        unionLinearLayout.visibility = View.VISIBLE
                        villageLinearLayout.visibility = View.VISIBLE
                        cityCorpLinearLayout.visibility = View.GONE
                        policeStationLinearLayout.visibility = View.GONE
                        wardLinearLayout.visibility = View.GONE

                        // The upazilla counterpart: results go to the upazilla spinner via
                        // upazillaListener, and union and village keep their old items until an
                        // upazilla is picked.
                        OptionListManager(this@AdditionalInfoExtActivity).fetchUpazilaOrCityCorporation(
                            upazillaListener, districtSelected, subDist!!.id.toString())
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // If the spinner reports that nothing is selected, the screen closes.
            override fun onNothingSelected(parent: AdapterView<*>?) {

                finish()
            }
        }

        // Stores the picked division's id and name, then fetches its districts. The answer
        // replaces the district spinner's adapter through districtsListener or districtListener.
        spinnerDivisionId.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                if (getString(R.string.verifid_bank_name) == "MIDAS") {
                    division = parent.selectedItem as Division
                    divisionSelected = division.id.toString()
                    divisionNameSelected = division.name.toString()
                    Log.d("ID", divisionNameSelected)
                    Log.d("ID", divisionSelected)
                    // The placeholder at position 0 carries id 0L, so picking it still fetches
                    // districts, with parent id 0.
                    OptionListManager(this@AdditionalInfoExtActivity).fetchDistricts(
                        (spinnerDivisionId.selectedItem as Division).id!!, districtsListener
                    )
                } else {
                    // The CBSDivision placeholder has id "", so picking it sets divisionSelected
                    // to an empty string, which is then passed to fetchCBSDistrict.
                    cbsDivision = parent.selectedItem as CBSDivision
                    divisionSelected = cbsDivision.id.toString()
                    divisionNameSelected = cbsDivision.name.toString()
                    OptionListManager(this@AdditionalInfoExtActivity).fetchCBSDistrict(
                        districtListener, divisionSelected)
                }



                // Rebuilds the address line right away, before the district list arrives. It uses
                // the district and lower names still stored from earlier picks.
                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Stores the district, then reloads the next list for the current type: city corporations
        // for 0, upazillas for 1, nothing for 5.
        spinnerDistrictId.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if (getString(R.string.verifid_bank_name) == "MIDAS"){
                    district = parent.selectedItem as District
                    districtSelected = district.id.toString()
                    districtNameSelected = district.name.toString()
                    Log.d("ID", districtNameSelected)
                    Log.d("ID", districtSelected)
                } else {
                    // In the CBSDivision path districts arrive as CBSDivision items, the same
                    // class used for every lower level.
                    cbsDivision = parent.selectedItem as CBSDivision
                    districtSelected = cbsDivision.id.toString()
                    districtNameSelected = cbsDivision.name.toString()
                    Log.d("ID", districtNameSelected)
                    Log.d("ID", districtSelected)
                }

                // Both branches make the same fetch call with the type id as text. The listener
                // passed decides which spinner receives the result.
                if (subDist.id == 0) {
                    OptionListManager(this@AdditionalInfoExtActivity).fetchUpazilaOrCityCorporation(
                        cityCorporationListener, districtSelected, subDist.id.toString())
                } else if (subDist.id == 1) {
                    OptionListManager(this@AdditionalInfoExtActivity).fetchUpazilaOrCityCorporation(
                        upazillaListener, districtSelected, subDist.id.toString())
                }

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Upazilla level of the upazilla chain: stores the pick and loads its unions or
        // municipalities into the next spinner.
        spinnerUpazillaOrCityid.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                cbsDivision = parent.selectedItem as CBSDivision
                upazillaSelected = cbsDivision.id.toString()
                upazillaNameSelected = cbsDivision.name.toString()
                Log.d("ID", upazillaNameSelected)
                Log.d("ID", upazillaSelected)

                OptionListManager(this@AdditionalInfoExtActivity).fetchUnionOrMunicipality(
                    unionOrMunicipalityListener, upazillaSelected)

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Loads villages for the picked union or municipality. The fetch it shares with the ward
        // level receives the sub-district type id, and villageOrWardListener routes the result to
        // the village spinner.
        spinnerUnionMunicipalityId.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                cbsDivision = parent.selectedItem as CBSDivision
                unionOrMunicipalitySelected = cbsDivision.id.toString()
                unionOrMunicipalityNameSelected = cbsDivision.name.toString()

                OptionListManager(this@AdditionalInfoExtActivity).fetchVillageOrWard(
                    villageOrWardListener, unionOrMunicipalitySelected, subDist!!.id.toString())

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Last level of the upazilla chain; it only stores the pick and rebuilds the address line.
        spinnerVillageId.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                cbsDivision = parent.selectedItem as CBSDivision
                village = cbsDivision.id.toString()
                villageName = cbsDivision.name.toString()
                Log.d("ID", villageName)
                Log.d("ID", village)

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // City-corporation level: one pick starts two fetches, police stations and wards. Both are
        // keyed only by the city corporation id, so neither waits for the other.
        spinnerCityCorporationId.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                cbsDivision = parent.selectedItem as CBSDivision
                cityCorporationSelected = cbsDivision.id.toString()
                cityCorporationNameSelected = cbsDivision.name.toString()
                Log.d("ID", cityCorporationNameSelected)
                Log.d("ID", cityCorporationSelected)

                OptionListManager(this@AdditionalInfoExtActivity).fetchPoliceStation(
                    policeStationListener, cityCorporationSelected)

                // Wards come from the same fetch call as villages, with the type id sent along.
                // wardListener sends the result to the ward spinner instead of the village
                // spinner.
                OptionListManager(this@AdditionalInfoExtActivity).fetchVillageOrWard(
                    wardListener, cityCorporationSelected, subDist!!.id.toString())

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Police station is a sibling of ward, not its parent, so picking it loads nothing
        // further.
        spinnerPoliceStationId.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                cbsDivision = parent.selectedItem as CBSDivision
                policeSelected = cbsDivision.id.toString()
                policeNameSelected = cbsDivision.name.toString()
                Log.d("ID", policeNameSelected)
                Log.d("ID", policeSelected)

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Last level of the city-corporation chain; it stores the pick and rebuilds the address
        // line.
        spinnerWardId.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                cbsDivision = parent.selectedItem as CBSDivision
                ward = cbsDivision.id.toString()
                wardName = cbsDivision.name.toString()
                Log.d("ID", wardName)
                Log.d("ID", ward)

                presentAddress2(divisionNameSelected, districtNameSelected, upazillaNameSelected, cityCorporationNameSelected, policeNameSelected, unionOrMunicipalityNameSelected, wardName, villageName)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    // Divisions for the Division/District path. A placeholder with id 0L and the select_here name
    // goes to position 0, and the validator treats it as nothing chosen. A null list leaves the
    // previous adapter in place. Status and message are not read.
    private val divisionsListener = object: OnFetchDataListener<List<Division>> {
        override fun onFetchData(data: List<Division>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, Division().apply {
                    id = 0L
                    name = getString(R.string.select_here)
                })
                spinnerDivisionId.adapter = ArrayAdapter<Division>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)

            }
        }
    }

    // CBSDivision version of the same pattern, with id "" on the placeholder; the country id
    // passed in onCreate scopes the list.
    private val divisionListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerDivisionId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }


    // Districts for the Division/District path; position 0 is again the select_here placeholder
    // with id 0L.
    private val districtsListener = object: OnFetchDataListener<List<District>> {
        override fun onFetchData(data: List<District>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val districtsList = data.toMutableList()
                districtsList.add(0, District().apply {
                    id = 0L
                    name = getString(R.string.select_here)
                })
                spinnerDistrictId.adapter = ArrayAdapter<District>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, districtsList)
            }
        }
    }

    // Districts for the CBSDivision path. Each listener from here on fills exactly one spinner, so
    // the listener object passed to a fetch decides where its result lands.
    private val districtListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })
                spinnerDistrictId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Fills the upazilla spinner. Lower spinners keep the items of the previous upazilla until a
    // new upazilla pick reloads them.
    private val upazillaListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerUpazillaOrCityid.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Fills the union or municipality spinner for the picked upazilla.
    private val unionOrMunicipalityListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerUnionMunicipalityId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Fills the village spinner; only the union handler passes this listener.
    private val villageOrWardListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerVillageId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Fills the city-corporation spinner. Both the type handler and the district handler can
    // request it.
    private val cityCorporationListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerCityCorporationId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Fills the police-station spinner for the picked city corporation.
    private val policeStationListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerPoliceStationId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Fills the ward spinner; its request shares the fetch call used for villages.
    private val wardListener = object: OnFetchDataListener<List<CBSDivision>> {
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {

            if (data != null) {
                val divisionsList = data.toMutableList()
                divisionsList.add(0, CBSDivision().apply {
                    id = ""
                    name = getString(R.string.select_here)
                })

                Log.d("BANK_DIVISION", "onFetchData: "+divisionsList.size)

                spinnerWardId.adapter = ArrayAdapter<CBSDivision>(
                    this@AdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, divisionsList)
            }
        }
    }

    // Each part is appended only while every part before it has been chosen
    fun presentAddress2(divisionNameSelected: String, districtNameSelected: String, upazillaNameSelected: String,
                        cityCorporationNameSelected: String, policeNameSelected: String, unionOrMunicipalityNameSelected: String,
                        wardName: String, villageName: String){

        // Looks up the same read-only field that the synthetic textInputEditTextPresentAddress2
        // reference points to.
        val editText: TextInputEditText = findViewById(R.id.textInputEditTextPresentAddress2)
        // Assigned in each branch of the when. A type id other than 0, 1 or 5 leaves it unassigned
        // and the field unchanged.
        lateinit var presentAddress2 : String

        when {
            // City-corporation order: division, district, city corporation, police station, ward.
            // A part counts as chosen when it is neither the literal "Select here" nor empty.
            // Example: division "A", district "B", city corporation "C", police station "Select
            // here" and ward "W" give "A, B, C". The ward is dropped because the police station
            // above it is unset.
            subDist.getID() == 0 -> {
                presentAddress2 = if (divisionNameSelected != "Select here") divisionNameSelected +

                        (if (districtNameSelected != "Select here" && districtNameSelected.isNotEmpty()) ", $districtNameSelected" +

                        (if (cityCorporationNameSelected != "Select here" && cityCorporationNameSelected.isNotEmpty()) ", $cityCorporationNameSelected" +

                        (if (policeNameSelected != "Select here" && policeNameSelected.isNotEmpty()) ", $policeNameSelected" +

                        (if (wardName != "Select here" && wardName.isNotEmpty()) ", $wardName" else "") else "") else "") else "") else ""
                editText.setText(presentAddress2)
            }
            // Upazilla order: division, district, upazilla, union or municipality, village. With
            // upazilla "Select here" the line stops at "A, B", even if union and village still
            // hold names from earlier picks.
            subDist.getID() == 1 -> {
                presentAddress2 = if (divisionNameSelected != "Select here") divisionNameSelected +

                        (if (districtNameSelected != "Select here" && districtNameSelected.isNotEmpty()) ", $districtNameSelected" +

                        (if (upazillaNameSelected != "Select here" && upazillaNameSelected.isNotEmpty()) ", $upazillaNameSelected" +

                        (if (unionOrMunicipalityNameSelected != "Select here" && unionOrMunicipalityNameSelected.isNotEmpty()) ", $unionOrMunicipalityNameSelected" +

                        (if (villageName != "Select here" && villageName.isNotEmpty()) ", $villageName" else "") else "") else "") else "") else ""
                editText.setText(presentAddress2)
            }
            // No type chosen yet, so only division and district appear: "A, B", or just "A" while
            // the district is unset.
            subDist.getID() == 5 -> {
                presentAddress2 = if (divisionNameSelected != "Select here") divisionNameSelected +

                        (if (districtNameSelected != "Select here" && districtNameSelected.isNotEmpty()) ", $districtNameSelected" else "") else ""
                editText.setText(presentAddress2)
            }
        }


    }

    // Checks the CBSDivision path from the top and stops at the first gap: division, district,
    // sub-district type, the three levels of the chosen chain, then both address lines. Each
    // missing spinner level shows its own toast. An empty address line gets an inline error
    // through setError.
    private fun isValidateAdditionalInfo(): Boolean {

        // A spinner with no adapter yet gives a null selectedItem, which fails this test instead
        // of throwing. The placeholder fails through its select_here name.
        if(spinnerDivisionId.selectedItem as CBSDivision? != null && (spinnerDivisionId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

            if(spinnerDistrictId.selectedItem as CBSDivision? != null && (spinnerDistrictId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                if ((spinnerSubDistrictId.selectedItem as SubDistrictType).getID() == 5){
                    ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.sub_district_is_required), false)
                    return false
                }else if ((spinnerSubDistrictId.selectedItem as SubDistrictType).getID() == 1){
                    try {
                        // The lower spinners are cast without a null test. If a list has not
                        // loaded, the cast or name read throws, and the catch below reports it as
                        // a selection error.
                        if((spinnerUpazillaOrCityid.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                            if((spinnerUnionMunicipalityId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                                if((spinnerVillageId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                                    if(textInputEditTextPresentAddress1.text.toString().isEmpty()) {
                                        setError(textInputEditTextPresentAddress1, getString(R.string.present_address))
                                        return false
                                    } else if(textInputEditTextPresentAddress2.text.toString().isEmpty()) {
                                        setError(textInputEditTextPresentAddress2, getString(R.string.present_address))
                                        return false
                                    }
                                } else {
                                    ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.village_is_required), false)
                                    return false
                                }
                            } else {
                                ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.union_muncipality_is_required), false)
                                return false
                            }
                        } else {
                            ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.upazilla_is_required), false)
                            return false
                        }
                    }catch (ex: Exception){
                        ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.select_something_wrong), false)
                        return false
                    }
                }else if ((spinnerSubDistrictId.selectedItem as SubDistrictType).getID() == 0){
                    // Same sequence for the city-corporation chain: city corporation, police
                    // station, ward, then the address lines.
                    try {
                        if((spinnerCityCorporationId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                            if((spinnerPoliceStationId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                                if((spinnerWardId.selectedItem as CBSDivision).name != getString(R.string.select_here)) {

                                    if(textInputEditTextPresentAddress1.text.toString().isEmpty()) {
                                        setError(textInputEditTextPresentAddress1, getString(R.string.present_address))
                                        return false
                                    } else if(textInputEditTextPresentAddress2.text.toString().isEmpty()) {
                                        setError(textInputEditTextPresentAddress2, getString(R.string.present_address))
                                        return false
                                    }
                                } else {
                                    ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.ward_is_required), false)
                                    return false
                                }
                            } else {
                                ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.police_station_is_required), false)
                                return false
                            }
                        } else {
                            ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.city_corporation_is_required), false)
                            return false
                        }
                    }catch (ex: Exception){
                        ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.select_something_wrong), false)
                        return false
                    }
                }
            } else {
                ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.district_is_required), false)
                return false
            }
        } else {
            ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.division_is_required), false)
            return false
        }

        // Reached when no check failed, including for a type id other than 0, 1 or 5.
        return true
    }

    // Check for the Division/District path: division, district and a non-empty first address line,
    // with a toast for each failure. The sub-district levels and the second address line are not
    // required here.
    private fun isValidateAdditionalInfoForMIDAS(): Boolean {

        if(spinnerDivisionId.selectedItem as Division? != null && (spinnerDivisionId.selectedItem as Division).name != getString(R.string.select_here)) {

            if(spinnerDistrictId.selectedItem as District? != null && (spinnerDistrictId.selectedItem as District).name != getString(R.string.select_here)) {

                if(textInputEditTextPresentAddress1.text.toString().isEmpty()) {
                    ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.present_address_is_required), false)
                    return false
                }
            } else {
                ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.district_is_required), false)
                return false
            }
        } else {
            ToastMessage.show(this@AdditionalInfoExtActivity, getString(R.string.division_is_required), false)
            return false
        }

        return true
    }

    // Marks the field with the message, moves focus to it and asks the input method to show the
    // keyboard so the user can correct it. SHOW_IMPLICIT is a soft request that the system may
    // decline.
    private fun setError(editText: EditText, msg: String) {
        editText.error = msg
        editText.requestFocus()
        val mgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    // Turns the chosen ids and both address lines into eight property rows, each tagged with
    // GEKYCInfo.trackingNo. It sends them in one save call with verifyMobileNoRequest.accessToken.
    // The ids come from the final variables filled just before by subDistrictCity or
    // subDistrictUpazilla.
    private fun addCustomerInfoStep(
        divisionId: String,
        districtId: String,
        subDistrictId: String,
        cityCorportationOrUpazilaId: String,
        municipilaOrPoliceStationId: String,
        wardOrVillageId: String,
        address1: String,
        address2: String
    ){

        // Clearing first keeps rows from an earlier attempt out of this request.
        customerInfo.clear()
        val customerDivision = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBDivisionId"
            this.propertyAnswer = divisionId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerDivision)

        val customerDistrict = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBDistrictId"
            this.propertyAnswer = districtId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerDistrict)

        val customerSubDistrictType = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBSubDistrictType"
            this.propertyAnswer = subDistrictId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerSubDistrictType)

        // For type "0" this holds the city corporation id, for "1" the upazilla id. The next two
        // rows follow the same split, and the type row tells them apart.
        val customerCityCorporationOrUpazillaId = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBUpazillaOrCityCorp"
            this.propertyAnswer = cityCorportationOrUpazilaId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerCityCorporationOrUpazillaId)

        val customerMunicipilaOrPoliceStationId = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBUnionMunicipalityOrPoliceStation"
            this.propertyAnswer = municipilaOrPoliceStationId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerMunicipilaOrPoliceStationId)

        val customerWardOrVillageId = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBVillageOrWard"
            this.propertyAnswer = wardOrVillageId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerWardOrVillageId)

        val customerAddress1 = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBAddress1"
            this.propertyAnswer = address1
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerAddress1)

        val customerAddress2 = CustomerExtInfo().apply {
            this.propertyName = "PresentRAKUBAddress2"
            this.propertyAnswer = address2
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerAddress2)


        val paramListWithOtherBanks = ParamListWithOtherBanks()
        paramListWithOtherBanks.apply {
            this.requestChannel
            // The whole row list travels as one field of the request.
            this.paramCusAddInfoDtlsJson = customerInfo
        }

        // The result comes back through the listener below; the form stays open and usable until
        // then.
        KycAccountManager(this).callSaveParamListOtherBanks(
            verifyMobileNoRequest.accessToken,
            paramListWithOtherBanks,
            object: OnFetchDataListener<RegularOnBoarding>{
                override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {

                    when(status) {

                        // updateProgress receives the flag before it is set to true, so it sees
                        // whether this step had been completed before. Only after that is the flag
                        // raised and the screen closed.
                        APIStatus.OK -> {
                            UpdateProgressObject.updateProgress(
                                StepFlags.additionalInfoExtFlag,
                                ProgressWeights.ADD_ADDITIONAL_INFO_EXT.weight
                            )
                            StepFlags.additionalInfoExtFlag = true
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.additional_info_ext_added), Toast.LENGTH_SHORT
                            )
                                .show()

                           finish()
                        }
                        else -> {
                            // A reply other than OK shows the server message and keeps the form
                            // open for another submit.
                            ToastMessage.show(this@AdditionalInfoExtActivity, message, false)
                        }
                    }
                }

                // Transport errors are logged and shown. The screen stays open.
                override fun didError(message: String?) {

                    if (message!=null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@AdditionalInfoExtActivity, message, false)
                }
            }
        )


    }

    // Save for the Division/District path: four rows built from division, district and the two
    // address lines, tagged with the tracking number and sent the same way. The three sub-district
    // arguments are accepted but not written to any row.
    private fun addCustomerInfoStepForMIDAS(
        divisionId: String,
        districtId: String,
        subDistrictId: String,
        cityCorportationOrUpazilaId: String,
        municipilaOrPoliceStationId: String,
        wardOrVillageId: String,
        address1: String,
        address2: String
    ){

        // Cleared for the same reason as in addCustomerInfoStep.
        customerInfo.clear()
        val customerDivision = CustomerExtInfo().apply {
            this.propertyName = "ParmanentMIDASDivisionId"
            this.propertyAnswer = divisionId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerDivision)

        val customerDistrict = CustomerExtInfo().apply {
            this.propertyName = "ParmanentMIDASDistrictId"
            this.propertyAnswer = districtId
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerDistrict)

        val customerAddress1 = CustomerExtInfo().apply {
            this.propertyName = "ParmanentMIDASAddress1"
            this.propertyAnswer = address2
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerAddress1)

        val customerAddress2 = CustomerExtInfo().apply {
            this.propertyName = "PresentMIDASAddress1"
            this.propertyAnswer = address1
            this.trackingNo = GEKYCInfo.trackingNo
        }
        customerInfo.add(customerAddress2)


        val paramListWithOtherBanks = ParamListWithOtherBanks()
        paramListWithOtherBanks.apply {
            this.requestChannel
            this.paramCusAddInfoDtlsJson = customerInfo
        }

        KycAccountManager(this).callSaveParamListOtherBanks(
            verifyMobileNoRequest.accessToken,
            paramListWithOtherBanks,
            object: OnFetchDataListener<RegularOnBoarding>{
                override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {

                    when(status) {

                        APIStatus.OK -> {
                            // Same progress order as the other path: update with the old flag
                            // value, then raise the flag and close.
                            UpdateProgressObject.updateProgress(
                                StepFlags.additionalInfoExtFlag,
                                ProgressWeights.ADD_ADDITIONAL_INFO_EXT.weight
                            )
                            StepFlags.additionalInfoExtFlag = true
                            Log.d("ID", "step: ${StepFlags.additionalInfoExtFlag}")
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.additional_info_ext_added), Toast.LENGTH_SHORT
                            )
                                .show()

                            finish()
                        }
                        else -> {
                            ToastMessage.show(this@AdditionalInfoExtActivity, message, false)
                        }
                    }
                }

                override fun didError(message: String?) {

                    if (message!=null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@AdditionalInfoExtActivity, message, false)
                }
            }
        )


    }

    // Copies the city-corporation chain picks into the final variables in slot order (city
    // corporation, police station, ward), with "0" as the type. It must run after validation and
    // before addCustomerInfoStep, which reads these variables.
    fun subDistrictCity(){
        finalDiv = divisionSelected
        finalDis = districtSelected
        finalSub = "0"
        finalValue1 = cityCorporationSelected
        finalValue2 = policeSelected
        finalValue3 = ward
    }

    // Upazilla counterpart: upazilla, union or municipality and village go into the same three
    // value slots, with "1" as the type.
    fun subDistrictUpazilla(){
        finalDiv = divisionSelected
        finalDis = districtSelected
        finalSub = "1"
        finalValue1 = upazillaSelected
        finalValue2 = unionOrMunicipalitySelected
        finalValue3 = village
    }
}
