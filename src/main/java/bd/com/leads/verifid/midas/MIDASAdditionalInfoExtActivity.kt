/*
 * Collects a customer's extended onboarding details and saves them as key/answer rows: permanent
 * and present address hierarchy, birth place, marital status, sector type and code, and an
 * emergency contact. Option lists arrive through OptionListManager callbacks. Each list gets a
 * "select here" placeholder row first, then is either set straight onto a spinner or kept in an
 * adapter that a searchable dialog reads later. Choices cascade: picking a division fetches its
 * districts, and picking a district fetches thanas, unions and post offices for that district.
 * Chosen ids are held in variables such as divisionSelected until submit validates the form,
 * builds the rows and sends them through KycAccountManager; success advances the step progress and
 * closes the screen.
 */
package bd.com.leads.verifid.midas

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.GEKYCInfo
import bd.com.leads.verifid.R
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.AnyOption
import bd.com.leads.verifid.models.CBSDivision
import bd.com.leads.verifid.models.CustomerExtInfo
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.ParamListWithOtherBanks
import bd.com.leads.verifid.models.PostOffice
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.models.Union
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import bd.com.leads.verifid.verifyMobileNoRequest

import com.google.android.material.textfield.TextInputEditText

/**
 * The submit button acts only when the verifid_bank_name string resource equals "MIDAS". The
 * listener objects are fields so the same instance can be handed to several fetch calls. For
 * example, permanentUnionListener is used both by the permanent district selection and by the
 * permanent union dialog after a pick.
 */
class MIDASAdditionalInfoExtActivity : AppCompatActivity() {

    /**
     * This list gathers one row per answer for the save request. It is cleared and refilled each
     * time submit runs and is valid.
     */
    var customerInfo: MutableList<CustomerExtInfo> = mutableListOf()

    var arrayList: ArrayList<String>? = null

    /**
     * Adapter that the sector-code search dialog binds to its ListView. sectorCodeListener
     * replaces it with a new instance, wrapping sectorCodeList, on every successful fetch.
     */
    var sectorCodeAdapter: ArrayAdapter<AnyOption>? = null
    /**
     * Backing list for sectorCodeAdapter: the placeholder at index 0, then the fetched sector
     * codes. It is cleared and refilled in place, so the list object itself stays the same for the
     * life of the activity.
     */
    var sectorCodeList: ArrayList<AnyOption> = ArrayList<AnyOption>()

    /**
     * Adapter read by the birth place search dialog, rebuilt by birthPlaceListener each time birth
     * places are fetched.
     */
    var birthPlaceAdapter: ArrayAdapter<AnyOption>? = null
    /**
     * Placeholder row plus fetched birth places, cleared and refilled in place by
     * birthPlaceListener.
     */
    var birthPlaceList: ArrayList<AnyOption> = ArrayList<AnyOption>()

    /**
     * Adapter for the permanent union dialog. It is rebuilt whenever unions are fetched for the
     * permanent district, which happens both on a district choice and after a pick in the dialog.
     */
    var permanentUnionAdapter: ArrayAdapter<Union>? = null
    /**
     * Placeholder Union with id 0 followed by the unions of the current permanent district.
     */
    var permanentUnionList: ArrayList<Union> = ArrayList<Union>()

    /**
     * Adapter for the present union dialog, rebuilt by presentUnionListener.
     */
    var presentUnionAdapter: ArrayAdapter<Union>? = null
    /**
     * Placeholder Union with id 0 followed by the unions of the current present district.
     */
    var presentUnionList: ArrayList<Union> = ArrayList<Union>()

    /**
     * The searchable dialog most recently opened. Each of the four search views assigns a new
     * Dialog here, and their item-click handlers dismiss through this field. A click therefore
     * closes whichever dialog was opened last.
     */
    var dialog: Dialog? = null


    /**
     * Fills the permanent district spinner after a permanent division is chosen. On a null list
     * the spinner keeps its old adapter, so the previous districts stay in place; status and
     * message are not read. The placeholder District with id 0 is always at position 0, so
     * validation can reject it by comparing names.
     */
    private val permanentDistrictListener = object: OnFetchDataListener<List<District>>{
        override fun onFetchData(
            data: List<District>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                    // A new list and adapter are built on every callback, so no district from an
                    // earlier division carries over into the new choices.
                    val adapterList = ArrayList<District>()
                    val initItem = District()
                    initItem.id = 0
                    initItem.name = getString(R.string.select_here)
                    adapterList.add(initItem)
                    adapterList.addAll(data)
                    val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                    findViewById<Spinner>(R.id.spinnerPermanentDistrict).adapter = adapter
                }

        }

    }

    /**
     * Same steps as permanentDistrictListener, but the result goes to the present district
     * spinner, so the two address sections cascade on their own.
     */
    private val presentDistrictListener = object: OnFetchDataListener<List<District>>{
        override fun onFetchData(
            data: List<District>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val adapterList = ArrayList<District>()
                val initItem = District()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPresentDistrict).adapter = adapter
            }

        }

    }


    /**
     * Receives the thanas of the chosen permanent district and puts them on the permanent upazilla
     * spinner. That spinner's selection handler then turns the chosen Thana into a CBSDivision.
     */
    private val permanentThanaListener = object: OnFetchDataListener<List<Thana>>{
        override fun onFetchData(data: List<Thana>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<Thana>()
                val initItem = Thana()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPermanentUpazilla).adapter = adapter
            }
        }
    }


    /**
     * Thanas for the chosen present district, placed on the present upazilla spinner behind an
     * id-0 placeholder.
     */
    private val presentThanaListener = object: OnFetchDataListener<List<Thana>>{
        override fun onFetchData(data: List<Thana>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<Thana>()
                val initItem = Thana()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPresentUpazilla).adapter = adapter
            }
        }

    }

    /**
     * Fills the permanent division spinner, the top of the permanent address cascade. It is
     * fetched once in onCreate.
     */
    private val permanentDivisionListener = object: OnFetchDataListener<List<Division>>{
        override fun onFetchData(data: List<Division>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<Division>()
                val initItem = Division()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPermanentDivision).adapter = adapter
            }
        }

    }

    /**
     * Fills the present division spinner, the top of the present address cascade. It is fetched
     * once in onCreate through its own fetchDivisions call.
     */
    private val presentDivisionListener = object: OnFetchDataListener<List<Division>>{
        override fun onFetchData(data: List<Division>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<Division>()
                val initItem = Division()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPresentDivision).adapter = adapter
            }
        }

    }


    private val permanentUpazillaListener = object: OnFetchDataListener<List<CBSDivision>>{
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<CBSDivision>()
                val initItem = CBSDivision()
                initItem.id = ""
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPermanentUpazilla).adapter = adapter
            }
        }

    }

    private val presentUpazillaListener = object: OnFetchDataListener<List<CBSDivision>>{
        override fun onFetchData(data: List<CBSDivision>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<CBSDivision>()
                val initItem = CBSDivision()
                initItem.id = ""
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPresentUpazilla).adapter = adapter
            }
        }

    }


    /**
     * Unlike the district and thana listeners, this one sets no spinner. It refills
     * permanentUnionList in place and builds a new adapter, which the permanent union dialog picks
     * up the next time it opens. A dialog already on screen keeps the adapter it was given.
     */
    private val permanentUnionListener = object: OnFetchDataListener<List<Union>>{
        override fun onFetchData(data: List<Union>?, status: APIStatus?, message: String?) {
            if (data != null) {
                permanentUnionList.clear()
                val initItem = Union()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                permanentUnionList.add(initItem)
                permanentUnionList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${permanentUnionList.size}")
                permanentUnionAdapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, permanentUnionList)
            }
        }

    }

    /**
     * Same as permanentUnionListener for the present section: it refills presentUnionList and
     * swaps in a new presentUnionAdapter for the next opening of the present union dialog.
     */
    private val presentUnionListener = object: OnFetchDataListener<List<Union>>{
        override fun onFetchData(data: List<Union>?, status: APIStatus?, message: String?) {
            if (data != null) {
                presentUnionList.clear()
                val initItem = Union()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                presentUnionList.add(initItem)
                presentUnionList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${presentUnionList.size}")
                presentUnionAdapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, presentUnionList)
            }
        }

    }


    /**
     * Post offices for the chosen permanent district. The fetch passes 0 as its second argument,
     * so the request does not change with the upazilla choice, and picking an upazilla does not
     * refetch this list.
     */
    private val permanentPostOfficeListener = object: OnFetchDataListener<List<PostOffice>>{
        override fun onFetchData(data: List<PostOffice>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<PostOffice>()
                val initItem = PostOffice()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPermanentPostOffice).adapter = adapter
            }
        }

    }

    /**
     * Post offices for the chosen present district, requested with 0 as the second argument and
     * shown behind an id-0 placeholder.
     */
    private val presentPostOfficeListener = object: OnFetchDataListener<List<PostOffice>>{
        override fun onFetchData(data: List<PostOffice>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<PostOffice>()
                val initItem = PostOffice()
                initItem.id = 0
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerPresentPostOffice).adapter = adapter
            }
        }

    }

    /**
     * Stores the birth places for the searchable birth place dialog rather than a spinner. The
     * AnyOption placeholder uses the string id "0".
     */
    private val birthPlaceListener = object: OnFetchDataListener<List<AnyOption>>{
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                birthPlaceList.clear()
                val initItem = AnyOption()
                initItem.id = "0"
                initItem.name = getString(R.string.select_here)
                birthPlaceList.add(initItem)
                birthPlaceList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${birthPlaceList.size}")
                birthPlaceAdapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, birthPlaceList)
            }
        }

    }

    /**
     * Fills the marital status spinner. Its handler copies the chosen option's id into
     * maritalStatus.
     */
    private val maritalStatusListener = object: OnFetchDataListener<List<AnyOption>>{
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<AnyOption>()
                val initItem = AnyOption()
                initItem.id = "0"
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerMaritalStatus).adapter = adapter
            }
        }

    }

    /**
     * Fills the sector type spinner. It is fetched once in onCreate and never refetched.
     */
    private val sectorTypeListener = object: OnFetchDataListener<List<AnyOption>>{
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<AnyOption>()
                val initItem = AnyOption()
                initItem.id = "0"
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerSectorType).adapter = adapter
            }
        }

    }

    /**
     * Runs from onCreate and again after every pick in the sector dialog, so the list and its
     * adapter are rebuilt after each choice.
     */
    private val sectorCodeListener = object: OnFetchDataListener<List<AnyOption>>{
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                sectorCodeList.clear()
                val initItem = AnyOption()
                initItem.id = "0"
                initItem.name = getString(R.string.select_here)
                sectorCodeList.add(initItem)
                sectorCodeList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${sectorCodeList.size}")
                // Until sectorCodeAdapter is set, typing in the sector search box filters nothing,
                // because the text watcher skips a null adapter.
                sectorCodeAdapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, sectorCodeList)

            }
        }

    }

    /**
     * Fills the relationship spinner for the emergency contact. The chosen id becomes the
     * MIDASRelativeRelation answer.
     */
    private val relationshipListener = object: OnFetchDataListener<List<AnyOption>>{
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val adapterList = ArrayList<AnyOption>()
                val initItem = AnyOption()
                initItem.id = "0"
                initItem.name = getString(R.string.select_here)
                adapterList.add(initItem)
                adapterList.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${adapterList.size}")
                val adapter = ArrayAdapter(this@MIDASAdditionalInfoExtActivity, android.R.layout.simple_spinner_dropdown_item, adapterList)
                findViewById<Spinner>(R.id.spinnerRelationship).adapter = adapter
            }
        }

    }


    /**
     * Wires the screen in this order: layout, submit button, the initial fetches for both division
     * spinners and the five option lists, then selection and click handlers for every field. Later
     * fetches are started only from the handlers below, as the user moves through the cascades.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_midas_additional_info_ext)

        // Submit first validates; the request is built only when every required field passes. For
        // any bank name other than "MIDAS" the click does nothing.
        findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit).setOnClickListener{
            if(getString(R.string.verifid_bank_name) == "MIDAS"){
                if(isValidateAdditionalInfoForMIDAS()){
                    addCustomerInfoStepForMIDAS()
                }
            }

        }

        // Divisions are fetched twice, once per address section, because each listener writes to
        // its own spinner.
        OptionListManager(this).fetchDivisions(permanentDivisionListener)
        OptionListManager(this).fetchDivisions(presentDivisionListener)

        // Each key names an option list for fetchAnyOptionForMIDAS. Birth place and sector code go
        // into adapters for the dialogs; marital status, sector type and relationship go onto
        // spinners.
        OptionListManager(this).fetchAnyOptionForMIDAS("MidasBirthPlace",birthPlaceListener)
        OptionListManager(this).fetchAnyOptionForMIDAS("MidasMaritalStatus",maritalStatusListener)
        OptionListManager(this).fetchAnyOptionForMIDAS("MidasSectorType",sectorTypeListener)
        OptionListManager(this).fetchAnyOptionForMIDAS("MidasSectorCode",sectorCodeListener)
        OptionListManager(this).fetchAnyOptionForMIDAS("MidasRelationships",relationshipListener)


        // Handles any row of the permanent division spinner, including the id-0 placeholder; in
        // that case districts are requested for id 0. The id!! raises an exception for a Division
        // whose id is null.
        findViewById<Spinner>(R.id.spinnerPermanentDivision).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // division is shared with the present division handler, so it holds whichever
                // section changed last. The per-section values live in divisionSelected and
                // presentDivisionSelected.
                division = parent.selectedItem as Division
                divisionSelected = division.id.toString()
                divisionNameSelected = division.name.toString()
                Log.d("ID",divisionNameSelected)
                Log.d("ID",divisionSelected)

                // Reads the spinner again instead of using division; here both refer to the same
                // selected item. The returned districts reach permanentDistrictListener.
                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchDistricts(
                    (findViewById<Spinner>(R.id.spinnerPermanentDivision).selectedItem as Division).id!!, permanentDistrictListener
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        // maritalStatus holds "0" while the placeholder is selected. Validation rejects that state
        // by the placeholder name, not by the id.
        findViewById<Spinner>(R.id.spinnerMaritalStatus).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                maritalStatusSelected = parent.selectedItem as AnyOption
                maritalStatus = maritalStatusSelected.id.toString()
                maritalStatusNameSelected = maritalStatusSelected.name.toString()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // sectorType becomes the MIDASSectorType answer. This choice does not filter or refetch
        // the sector codes offered in the sector dialog.
        findViewById<Spinner>(R.id.spinnerSectorType).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                sectorTypeSelected = parent.selectedItem as AnyOption
                sectorType = sectorTypeSelected.id.toString()
                sectorTypeNameSelected = sectorTypeSelected.name.toString()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Opens a searchable list of sector codes. The stored code and the label are reset to the
        // placeholder first, so closing the dialog without a pick leaves the field unset and
        // validation stops on it.
        findViewById<TextView>(R.id.sectorView).setOnClickListener{
            sectorCode = getString(R.string.select_here)
            findViewById<TextView>(R.id.sectorView).setText(getString(R.string.select_here))
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.dialog_searchable_spinner)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.show()

            // The dialog is sized to 80% of the screen width and 50% of its height. On a 1080 by
            // 2400 pixel display that gives 864 by 1200; toInt truncates any fraction.
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width  = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels

            val params = WindowManager.LayoutParams()
            params.copyFrom(dialog!!.window!!.attributes)
            params.width = (width * 0.8f).toInt()
            params.height = (height * 0.5f).toInt()

            dialog!!.window!!.attributes = params
            val editText = dialog!!.findViewById<EditText>(R.id.edit_text)
            val listView = dialog!!.findViewById<ListView>(R.id.list_view)

            // Binds whatever adapter exists at this moment. If sector codes have not arrived yet,
            // the list has no adapter and shows nothing.
            listView.adapter = sectorCodeAdapter

              // position indexes the adapter's current rows, which are the filtered ones after
              // typing, so getItem returns the row that was actually tapped.
              listView!!.setOnItemClickListener { _, _, position, id ->
                  val selectedItem = sectorCodeAdapter!!.getItem(position)!!
                  findViewById<TextView>(R.id.sectorView).setText(selectedItem.name)
                  sectorCode = selectedItem.id
                  dialog!!.dismiss()
                  // Refetching rebuilds sectorCodeList and replaces sectorCodeAdapter, so the next
                  // dialog opens with the full list instead of the last search result.
                  OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchAnyOptionForMIDAS("MidasSectorCode",sectorCodeListener)
                  Log.d("ID",sectorCode!!)

              }

            // Each keystroke reruns ArrayAdapter's filter on the typed text, matching it against
            // each item's toString text. Every opening adds a watcher to that dialog's own edit
            // text only.
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    sectorCodeAdapter?.filter?.filter(s)
                }

                override fun afterTextChanged(s: Editable) {}
            })


        }

        // Opens the searchable birth place list in the same way as the sector dialog. The stored
        // id and the label are reset first, so leaving without a pick fails validation on birth
        // place.
        findViewById<TextView>(R.id.birthPlaceView).setOnClickListener{
            birthPlace = getString(R.string.select_here)
            findViewById<TextView>(R.id.birthPlaceView).setText(getString(R.string.select_here))
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.dialog_searchable_spinner)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.show()

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width  = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels

            val params = WindowManager.LayoutParams()
            params.copyFrom(dialog!!.window!!.attributes)
            params.width = (width * 0.8f).toInt()
            params.height = (height * 0.5f).toInt()

            dialog!!.window!!.attributes = params
            val editText = dialog!!.findViewById<EditText>(R.id.edit_text)
            val listView = dialog!!.findViewById<ListView>(R.id.list_view)

            listView.adapter = birthPlaceAdapter

            // On a pick, the label shows the name and birthPlace keeps the option's id, which is
            // later sent as the MIDASBirthPlace answer.
            listView!!.setOnItemClickListener { _, _, position, id ->
                val selectedItem = birthPlaceAdapter!!.getItem(position)!!
                findViewById<TextView>(R.id.birthPlaceView).setText(selectedItem.name)
                birthPlace = selectedItem.id
                dialog!!.dismiss()
                // Refetching rebuilds the birth place list and adapter, so the filter typed in
                // this dialog does not carry into the next one.
                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchAnyOptionForMIDAS("MidasBirthPlace",birthPlaceListener)
                Log.d("ID",birthPlace!!)

            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    birthPlaceAdapter?.filter?.filter(s)
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        // Opens the present union search. presentUnionSelected drops back to the placeholder while
        // the dialog is open; the label keeps its earlier text until a row is picked.
        findViewById<TextView>(R.id.presentUnionView).setOnClickListener{
            presentUnionSelected = getString(R.string.select_here)
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.dialog_searchable_spinner)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.show()

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width  = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels

            val params = WindowManager.LayoutParams()
            params.copyFrom(dialog!!.window!!.attributes)
            params.width = (width * 0.8f).toInt()
            params.height = (height * 0.5f).toInt()

            dialog!!.window!!.attributes = params
            val editText = dialog!!.findViewById<EditText>(R.id.edit_text)
            val listView = dialog!!.findViewById<ListView>(R.id.list_view)

            listView.adapter = presentUnionAdapter

            // The union id is stored as text, so a Union with id 7 is saved as "7" under
            // PresentMIDASUnionId.
            listView!!.setOnItemClickListener { _, _, position, id ->
                val selectedItem = presentUnionAdapter!!.getItem(position)!!
                findViewById<TextView>(R.id.presentUnionView).setText(selectedItem.name)
                presentUnionSelected = selectedItem.id.toString()
                dialog!!.dismiss()
                // After a pick, unions for the currently selected present district are fetched
                // again with 0 as the second argument. This rebuilds presentUnionList and its
                // adapter without any filter.
                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchUnionByDistrictUpazilla(
                    (findViewById<Spinner>(R.id.spinnerPresentDistrict).selectedItem as District).id!!,0,presentUnionListener)
                Log.d("ID",presentUnionSelected!!)

            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    presentUnionAdapter?.filter?.filter(s)
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        // Opens the permanent union search. unionOrMunicipalitySelected returns to the placeholder
        // until a row is picked.
        findViewById<TextView>(R.id.permanentUnionView).setOnClickListener{
            unionOrMunicipalitySelected = getString(R.string.select_here)
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.dialog_searchable_spinner)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.show()

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width  = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels

            val params = WindowManager.LayoutParams()
            params.copyFrom(dialog!!.window!!.attributes)
            params.width = (width * 0.8f).toInt()
            params.height = (height * 0.5f).toInt()

            dialog!!.window!!.attributes = params
            val editText = dialog!!.findViewById<EditText>(R.id.edit_text)
            val listView = dialog!!.findViewById<ListView>(R.id.list_view)

            listView.adapter = permanentUnionAdapter

            listView!!.setOnItemClickListener { _, _, position, id ->
                val selectedItem = permanentUnionAdapter!!.getItem(position)!!
                findViewById<TextView>(R.id.permanentUnionView).setText(selectedItem.name)
                // This value becomes the ParmanentMIDASUnionId answer at submit.
                unionOrMunicipalitySelected = selectedItem.id.toString()
                dialog!!.dismiss()
                // Refetches the unions of the selected permanent district, so the permanent union
                // dialog next opens with an unfiltered list.
                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchUnionByDistrictUpazilla(
                    (findViewById<Spinner>(R.id.spinnerPermanentDistrict).selectedItem as District).id!!,0,permanentUnionListener)
                Log.d("ID",unionOrMunicipalitySelected!!)

            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    permanentUnionAdapter?.filter?.filter(s)
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }


        // relativeRelation holds the chosen id, or "0" for the placeholder, which validation
        // rejects by name.
        findViewById<Spinner>(R.id.spinnerRelationship).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                relationshipSelected = parent.selectedItem as AnyOption
                relativeRelation = relationshipSelected.id.toString()
                relationshipNameSelected = relationshipSelected.name.toString()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        //Present Section

        findViewById<Spinner>(R.id.spinnerPresentDivision).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Unlike the permanent handler, this one only acts when the bank name is "MIDAS"; for
            // any other bank, present districts are never requested.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if(getString(R.string.verifid_bank_name) == "MIDAS") {
                    division = parent.selectedItem as Division
                    presentDivisionSelected = division.id.toString()
                    presentDivisionNameSelected = division.name.toString()
                    Log.d("ID", presentDivisionNameSelected)
                    Log.d("ID", presentDivisionSelected)

                    OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchDistricts(
                        (findViewById<Spinner>(R.id.spinnerPresentDivision).selectedItem as Division).id!!,
                        presentDistrictListener
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        // Each district choice, including the id-0 placeholder, starts three fetches. Thanas go to
        // the upazilla spinner, unions to the union dialog's adapter, and post offices to the post
        // office spinner.
        findViewById<Spinner>(R.id.spinnerPermanentDistrict).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // district is shared with the present district handler. Only districtSelected and
                // districtNameSelected belong to the permanent section.
                district = parent.selectedItem as District
                districtSelected = district.id.toString()
                districtNameSelected = district.name.toString()
                Log.d("ID",districtNameSelected)
                Log.d("ID",districtSelected)

                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchThanas(
                    (findViewById<Spinner>(R.id.spinnerPermanentDistrict).selectedItem as District).id!!, permanentThanaListener
                )

                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchUnionByDistrictUpazilla(
                    (findViewById<Spinner>(R.id.spinnerPermanentDistrict).selectedItem as District).id!!,0,permanentUnionListener)

                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchPostOfficeByDistrictUpazilla(
                    (findViewById<Spinner>(R.id.spinnerPermanentDistrict).selectedItem as District).id!!,0, permanentPostOfficeListener
                )

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Present counterpart of the permanent district handler. It writes presentDistrictSelected
        // and triggers the present thana, union and post office fetches.
        findViewById<Spinner>(R.id.spinnerPresentDistrict).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                district = parent.selectedItem as District
                presentDistrictSelected = district.id.toString()
                presentDistrictNameSelected = district.name.toString()
                Log.d("ID",presentDistrictNameSelected)
                Log.d("ID",presentDistrictSelected)

                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchThanas(
                    (findViewById<Spinner>(R.id.spinnerPresentDistrict).selectedItem as District).id!!, presentThanaListener
                )

                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchUnionByDistrictUpazilla(
                    (findViewById<Spinner>(R.id.spinnerPresentDistrict).selectedItem as District).id!!,0,presentUnionListener)

                OptionListManager(this@MIDASAdditionalInfoExtActivity).fetchPostOfficeByDistrictUpazilla(
                    (findViewById<Spinner>(R.id.spinnerPresentDistrict).selectedItem as District).id!!,0, presentPostOfficeListener
                )

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        // The spinner holds Thana rows, whose listeners set its adapter. Each choice is copied
        // into a CBSDivision with a string id, so a Thana with id 12 becomes upazillaSelected
        // "12", and the placeholder becomes "0".
        findViewById<Spinner>(R.id.spinnerPermanentUpazilla).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                upazilla = (parent.selectedItem as Thana).let { CBSDivision().apply { this.id = it.id.toString(); this.name = it.name } }
                upazillaSelected = upazilla.id.toString()
                upazillaNameSelected = upazilla.name.toString()
                Log.d("ID",upazillaNameSelected)
                Log.d("ID",upazillaSelected)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Same conversion for the present section. Its id becomes the PresentMIDASUpazillaId
        // answer.
        findViewById<Spinner>(R.id.spinnerPresentUpazilla).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                presentUpazilla = (parent.selectedItem as Thana).let { CBSDivision().apply { this.id = it.id.toString(); this.name = it.name } }
                presentUpazillaSelected = presentUpazilla.id.toString()
                presentUpazillaNameSelected = presentUpazilla.name.toString()
                Log.d("ID",presentUpazillaNameSelected)
                Log.d("ID",presentUpazillaSelected)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }


        // postOffice is shared with the present post office handler. The saved ids are kept apart
        // in postOfficeSelected and presentPostOfficeSelected.
        findViewById<Spinner>(R.id.spinnerPermanentPostOffice).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                postOffice = parent.selectedItem as PostOffice
                postOfficeSelected = postOffice.id.toString()
                postOfficeNameSelected = postOffice.name.toString()
                Log.d("addInfo",postOfficeNameSelected)
                Log.d("addInfo",postOfficeSelected)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        findViewById<Spinner>(R.id.spinnerPresentPostOffice).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Overwrites the shared postOffice and records the present section's post office
                // id and name.
                postOffice = parent.selectedItem as PostOffice
                presentPostOfficeSelected = postOffice.id.toString()
                presentPostOfficeNameSelected = postOffice.name.toString()
                Log.d("addInfo",presentPostOfficeNameSelected)
                Log.d("addInfo",presentPostOfficeSelected)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }



    }



    /**
     * Checks required fields in a fixed order and stops at the first failure, showing that field's
     * message and returning false. The order is: permanent division and district, present division
     * and district, birth place, marital status, sector type, sector code and relationship. Then
     * come the emergency contact name and mobile and the first lines of the permanent and present
     * addresses. For example, with every choice made but a blank present address, the result is
     * false with the present address message.
     */
    private fun isValidateAdditionalInfoForMIDAS(): Boolean {
        // A spinner passes when it has a selected item whose name differs from the placeholder
        // text. A null selectedItem, as before any adapter is set, counts as missing.
        if(findViewById<Spinner>(R.id.spinnerPermanentDivision).selectedItem !=null && (findViewById<Spinner>(R.id.spinnerPermanentDivision).selectedItem as Division).name != getString(R.string.select_here)){
                if (findViewById<Spinner>(R.id.spinnerPermanentDistrict).selectedItem != null && (findViewById<Spinner>(R.id.spinnerPermanentDistrict).selectedItem as District).name != getString(R.string.select_here)) {

                    if (findViewById<Spinner>(R.id.spinnerPresentDivision).selectedItem !=null && (findViewById<Spinner>(R.id.spinnerPresentDivision).selectedItem as Division).name != getString(R.string.select_here)){
                        if (findViewById<Spinner>(R.id.spinnerPresentDistrict).selectedItem != null && (findViewById<Spinner>(R.id.spinnerPresentDistrict).selectedItem as District).name != getString(R.string.select_here)) {

                            // Birth place and sector code come from dialogs rather than spinners,
                            // so they are checked through their label text against the
                            // placeholder.
                            if ((findViewById<TextView>(R.id.birthPlaceView).text) != getString(R.string.select_here) && (findViewById<TextView>(R.id.birthPlaceView).text) != null) {
                                if (findViewById<Spinner>(R.id.spinnerMaritalStatus).selectedItem != null && (findViewById<Spinner>(R.id.spinnerMaritalStatus).selectedItem as AnyOption).name != getString(R.string.select_here)) {

                                    if (findViewById<Spinner>(R.id.spinnerSectorType).selectedItem != null && (findViewById<Spinner>(R.id.spinnerSectorType).selectedItem as AnyOption).name != getString(R.string.select_here)) {
                                        if ((findViewById<TextView>(R.id.sectorView).text) != getString(R.string.select_here) && (findViewById<TextView>(R.id.sectorView).text) != null){
                                                if (findViewById<Spinner>(R.id.spinnerRelationship).selectedItem != null && (findViewById<Spinner>(R.id.spinnerRelationship).selectedItem as AnyOption).name != getString(R.string.select_here)) {

                                                        // Text fields are trimmed for this check, so input
                                                        // made only of spaces counts as empty. The values
                                                        // saved later are the untrimmed text.
                                                        if (findViewById<TextInputEditText>(R.id.textInputEditTextEmergencyContactName).text.toString()
                                                                .trim().isEmpty()
                                                        ) {
                                                            ToastMessage.show(
                                                                this,
                                                                getString(R.string.emergency_contact_name_is_required),
                                                                false
                                                            )
                                                            return false
                                                        }
                                                        // emergency contact mobile verification
                                                        else if (findViewById<TextInputEditText>(R.id.textInputEditTextEmergencyContactMobile).text.toString()
                                                                .trim().isEmpty()
                                                        ) {
                                                            ToastMessage.show(
                                                                this,
                                                                getString(R.string.emergency_contact_mobile_is_required),
                                                                false
                                                            )
                                                            return false
                                                        }else if (findViewById<TextInputEditText>(R.id.editTextPermanentAddress1).text.toString()
                                                                .trim().isEmpty()
                                                        ) {
                                                            ToastMessage.show(
                                                                this,
                                                                getString(R.string.permanent_address1_is_required),
                                                                false
                                                            )
                                                            return false
                                                        } else if (findViewById<TextInputEditText>(R.id.editTextTextPresentAddress1).text.toString()
                                                                .trim().isEmpty()
                                                        ) {
                                                            ToastMessage.show(
                                                                this,
                                                                getString(R.string.present_address1_is_required),
                                                                false
                                                            )
                                                            return false
                                                        } else {
                                                            // Reached only when every check above has passed.
                                                            return true
                                                        }



                                                }else{ ToastMessage.show(this, getString(R.string.relationship_is_required), false)
                                                    return false

                                                }

                                            }else{
                                            ToastMessage.show(this, getString(R.string.sector_code_is_required), false)
                                            return false

                                        }

                                    }else{
                                        ToastMessage.show(this, getString(R.string.sector_type_is_required), false)
                                        return false

                                    }

                                }else{
                                    ToastMessage.show(this, getString(R.string.marital_status_is_required), false)
                                    return false

                                }

                            }else{
                                ToastMessage.show(this, getString(R.string.birth_place_is_required), false)
                                return false

                            }

                        }else{
                            ToastMessage.show(this, getString(R.string.present_district_is_required), false)
                            return false

                        }

                    } else{
                        ToastMessage.show(this, getString(R.string.present_division_is_required), false)
                        return false

                    }
                }else{
                    ToastMessage.show(this, getString(R.string.permanent_district_is_required), false)
                    return false
                }
        }else{
            ToastMessage.show(this, getString(R.string.permanent_divison_is_required), false)
            return false
        }
    }

    private fun setError(view: EditText, message: String) {
        view.error = message
        view.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Builds one CustomerExtInfo per answer, keyed by propertyName and tagged with
     * GEKYCInfo.trackingNo, then sends all rows in one save request. The values come from the
     * variables filled by the selection handlers and dialogs, plus the current text of four text
     * fields. Runs only after isValidateAdditionalInfoForMIDAS returns true.
     */
    private fun addCustomerInfoStepForMIDAS(){
        // Clearing first means a second submit after a failed save sends the same 19 rows again,
        // not 38.
        customerInfo.clear()

        // The propertyName strings are the keys in the request and are sent exactly as written.
        // Editing one changes which property the answer is stored under.
        val parmanentMIDASDivisionId = CustomerExtInfo()
        parmanentMIDASDivisionId.propertyName = "ParmanentMIDASDivisionId"
        parmanentMIDASDivisionId.propertyAnswer = divisionSelected
        parmanentMIDASDivisionId.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(parmanentMIDASDivisionId)

        val parmanentMIDASDistrictId = CustomerExtInfo()
        parmanentMIDASDistrictId.propertyName = "ParmanentMIDASDistrictId"
        parmanentMIDASDistrictId.propertyAnswer = districtSelected
        parmanentMIDASDistrictId.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(parmanentMIDASDistrictId)

        val parmanentMIDASUpazillaId = CustomerExtInfo()
        parmanentMIDASUpazillaId.propertyName = "ParmanentMIDASUpazillaId"
        parmanentMIDASUpazillaId.propertyAnswer = upazillaSelected
        parmanentMIDASUpazillaId.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(parmanentMIDASUpazillaId)

        val parmanentMIDASUnion = CustomerExtInfo()
        parmanentMIDASUnion.propertyName = "ParmanentMIDASUnionId"
        parmanentMIDASUnion.propertyAnswer = unionOrMunicipalitySelected
        parmanentMIDASUnion.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(parmanentMIDASUnion)

        val permanentMIDASPostOffice = CustomerExtInfo()
        permanentMIDASPostOffice.propertyName = "ParmanentMIDASPostOfficeId"
        permanentMIDASPostOffice.propertyAnswer = postOfficeSelected
        permanentMIDASPostOffice.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(permanentMIDASPostOffice)

        val parmanentMIDASAddress = CustomerExtInfo()
        parmanentMIDASAddress.propertyName = "ParmanentMIDASAddress1"
        // Address text is read from the field at submit time, so edits made after validation but
        // before this line are what is sent.
        parmanentMIDASAddress.propertyAnswer = findViewById<TextInputEditText>(R.id.editTextPermanentAddress1).text.toString()
        parmanentMIDASAddress.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(parmanentMIDASAddress)


        val presentMIDASAddress = CustomerExtInfo()
        presentMIDASAddress.propertyName = "PresentMIDASAddress1"
        presentMIDASAddress.propertyAnswer = findViewById<TextInputEditText>(R.id.editTextTextPresentAddress1).text.toString()
        presentMIDASAddress.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(presentMIDASAddress)

        val presentMIDASDivisionId = CustomerExtInfo()
        presentMIDASDivisionId.propertyName = "PresentMIDASDivisionId"
        presentMIDASDivisionId.propertyAnswer = presentDivisionSelected
        presentMIDASDivisionId.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(presentMIDASDivisionId)

        val presentMIDASDistrictId = CustomerExtInfo()
        presentMIDASDistrictId.propertyName = "PresentMIDASDistrictId"
        presentMIDASDistrictId.propertyAnswer = presentDistrictSelected
        presentMIDASDistrictId.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(presentMIDASDistrictId)

        val presentMIDASUpazillaId = CustomerExtInfo()
        presentMIDASUpazillaId.propertyName = "PresentMIDASUpazillaId"
        presentMIDASUpazillaId.propertyAnswer = presentUpazillaSelected
        presentMIDASUpazillaId.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(presentMIDASUpazillaId)

        val presentMIDASUnion = CustomerExtInfo()
        presentMIDASUnion.propertyName = "PresentMIDASUnionId"
        presentMIDASUnion.propertyAnswer = presentUnionSelected
        presentMIDASUnion.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(presentMIDASUnion)

        val presentMIDASPostOffice = CustomerExtInfo()
        presentMIDASPostOffice.propertyName = "PresentMIDASPostOfficeId"
        presentMIDASPostOffice.propertyAnswer = presentPostOfficeSelected
        presentMIDASPostOffice.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(presentMIDASPostOffice)


        // birthPlace and sectorCode hold ids set by the dialog picks. Validation has already
        // checked that their labels are not the placeholder.
        val midasBirthPlace = CustomerExtInfo()
        midasBirthPlace.propertyName = "MIDASBirthPlace"
        midasBirthPlace.propertyAnswer = birthPlace
        midasBirthPlace.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(midasBirthPlace)

        val midasMaritalStatus = CustomerExtInfo()
        midasMaritalStatus.propertyName = "MIDASMaritalStatus"
        midasMaritalStatus.propertyAnswer = maritalStatus
        midasMaritalStatus.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(midasMaritalStatus)

        val midasSectorType = CustomerExtInfo()
        midasSectorType.propertyName = "MIDASSectorType"
        midasSectorType.propertyAnswer = sectorType
        midasSectorType.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(midasSectorType)

        val midasSectorCode = CustomerExtInfo()
        midasSectorCode.propertyName = "MIDASSectorCode"
        midasSectorCode.propertyAnswer = sectorCode
        midasSectorCode.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(midasSectorCode)

        val MIDASRelativeName = CustomerExtInfo()
        MIDASRelativeName.propertyName = "MIDASRelativeName"
        MIDASRelativeName.propertyAnswer = findViewById<TextInputEditText>(R.id.textInputEditTextEmergencyContactName).text.toString()
        MIDASRelativeName.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(MIDASRelativeName)

        val MIDASRelativeMobile = CustomerExtInfo()
        MIDASRelativeMobile.propertyName = "MIDASRelativeMobile"
        MIDASRelativeMobile.propertyAnswer = findViewById<TextInputEditText>(R.id.textInputEditTextEmergencyContactMobile).text.toString()
        MIDASRelativeMobile.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(MIDASRelativeMobile)

        val MIDASRelativeRelation = CustomerExtInfo()
        MIDASRelativeRelation.propertyName = "MIDASRelativeRelation"
        MIDASRelativeRelation.propertyAnswer = relativeRelation
        MIDASRelativeRelation.trackingNo = GEKYCInfo.trackingNo
        customerInfo.add(MIDASRelativeRelation)

        // All 19 rows travel together in paramCusAddInfoDtlsJson of a single
        // ParamListWithOtherBanks.
        val listParamWithOtherBanks = ParamListWithOtherBanks()
        listParamWithOtherBanks.requestChannel
        listParamWithOtherBanks.paramCusAddInfoDtlsJson = customerInfo

        // The access token comes from verifyMobileNoRequest. The callback decides between closing
        // the screen and showing the server's message.
        KycAccountManager(this).callSaveParamListOtherBanks(verifyMobileNoRequest.accessToken, listParamWithOtherBanks,object:
            OnFetchDataListener<RegularOnBoarding> {
            override fun onFetchData(
                data: RegularOnBoarding?,
                status: APIStatus?,
                message: String?
            ) {
                // Only APIStatus.OK counts as success. Any other status shows the returned message
                // and leaves the form filled in for another attempt.
                if(status == APIStatus.OK){
                    // Progress is updated before the flag is set, so updateProgress receives the
                    // flag's value from before this save.
                    UpdateProgressObject.updateProgress(
                        StepFlags.additionalInfoExtFlag,
                        ProgressWeights.ADD_ADDITIONAL_INFO_EXT.weight
                    )
                    // Marks the step done for other screens that read StepFlags.
                    StepFlags.additionalInfoExtFlag = true
                    Log.d("ID","step: ${StepFlags.additionalInfoExtFlag}")

                    Toast.makeText(this@MIDASAdditionalInfoExtActivity.applicationContext,getString(R.string.additional_info_ext_added),Toast.LENGTH_SHORT).show()

                    // Closes the screen without setting a result; the saved answers are not passed
                    // back to the caller.
                    this@MIDASAdditionalInfoExtActivity.finish()
                }else{
                    // The message may be null; it is passed to ToastMessage.show as given.
                    ToastMessage.show(this@MIDASAdditionalInfoExtActivity, message, false)
                }
            }

            // A transport error is logged and shown as a toast. The activity stays open and the
            // step flag is left unchanged.
            override fun didError(message: String?) {
                message?.let { Log.e("ERROR", it) }
                ToastMessage.show(this@MIDASAdditionalInfoExtActivity, message, false)
            }

        })
    }

}
