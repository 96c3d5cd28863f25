/*
 * Gives any Activity typed properties for the views of one address form layout. Each getter calls
 * findViewById on every access with no caching. The !! throws NullPointerException when the
 * current content view lacks that id, so these properties work only after the matching layout is
 * set.
 */
package kotlinx.android.synthetic.main.activity_additional_info_ext

import android.app.Activity
import bd.com.leads.verifid.R

/**
 * Two free-text address lines; the test for this screen fills only the first one before
 * submitting.
 */
val Activity.textInputEditTextPresentAddress1: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textInputEditTextPresentAddress1)!!
val Activity.textInputEditTextPresentAddress2: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textInputEditTextPresentAddress2)!!
/**
 * The ImageButton the screen's test clicks to submit the form.
 */
val Activity.buttonAdditionalInfoExtSubmit: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonAdditionalInfoExtSubmit)!!
/**
 * Spinners for the address levels. The screen's test picks division, district, sub-district, city
 * corporation, police station and ward in that order, then checks the ids saved from them.
 */
val Activity.spinnerSubDistrictId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerSubDistrictId)!!
val Activity.spinnerDivisionId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerDivisionId)!!
val Activity.spinnerDistrictId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerDistrictId)!!
val Activity.spinnerUpazillaOrCityid: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerUpazillaOrCityid)!!
val Activity.spinnerUnionMunicipalityId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerUnionMunicipalityId)!!
val Activity.spinnerVillageId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerVillageId)!!
val Activity.spinnerCityCorporationId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerCityCorporationId)!!
val Activity.spinnerPoliceStationId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerPoliceStationId)!!
val Activity.spinnerWardId: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.spinnerWardId)!!
/**
 * One LinearLayout for each lower address level, matching the upazilla, union, village, city
 * corporation, police station and ward spinners above.
 */
val Activity.upazillaLinearLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.upazillaLinearLayout)!!
val Activity.unionLinearLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.unionLinearLayout)!!
val Activity.villageLinearLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.villageLinearLayout)!!
val Activity.cityCorpLinearLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.cityCorpLinearLayout)!!
val Activity.policeStationLinearLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.policeStationLinearLayout)!!
val Activity.wardLinearLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.wardLinearLayout)!!
