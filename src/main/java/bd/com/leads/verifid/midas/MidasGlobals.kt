/*
 * Top-level mutable properties that hold current address and profile selections for the whole
 * process, with present-address twins for several of them. Object selections start as empty
 * instances, ids and names as empty strings, and the last four as null; nothing here resets them.
 */
@file:JvmName("MidasGlobals")

package bd.com.leads.verifid.midas

import bd.com.leads.verifid.models.AnyOption
import bd.com.leads.verifid.models.CBSDivision
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.PostOffice

var division = Division()
var district = District()
var upazilla = CBSDivision()
var presentUpazilla = CBSDivision()
var postOffice = PostOffice()
var maritalStatusSelected = AnyOption()
var sectorTypeSelected = AnyOption()
var relationshipSelected = AnyOption()
/**
 * Each selection keeps its id and display name in separate properties, so setting one does not
 * change the other.
 */
var divisionSelected = ""
var divisionNameSelected = ""
var districtSelected = ""
var districtNameSelected = ""
var presentDivisionSelected = ""
var presentDivisionNameSelected = ""
var presentDistrictSelected = ""
var presentDistrictNameSelected = ""
var upazillaSelected = ""
var upazillaNameSelected = ""
var presentUpazillaSelected = ""
var presentUpazillaNameSelected = ""
var postOfficeSelected = ""
var postOfficeNameSelected = ""
var presentPostOfficeSelected = ""
var presentPostOfficeNameSelected = ""
var maritalStatus = ""
var maritalStatusNameSelected = ""
var sectorType = ""
var sectorTypeNameSelected = ""
var relativeRelation = ""
var relationshipNameSelected = ""
var sectorCode: String? = null
var birthPlace: String? = null
var presentUnionSelected: String? = null
var unionOrMunicipalitySelected: String? = null
