/*
 * Collects photos of both sides of an NID card and uploads them. The card views open
 * CaptureNIDCardActivity for one side each, and the two file paths are then read back from
 * appData. onResume waits briefly, shows previews of the captured images and reveals the submit
 * button once both sides exist. Submitting shows a blocking progress dialog and calls
 * uploadNidPhoto. That call sends gNidPhotoUploadRequest through KycAccountManager, and on success
 * copies the returned identity fields into gUserInfoFromNidRequest and gEKYCInfo before moving to
 * NIDCardInfoConfirmationActivity. Every callback branch dismisses progressBar, so showProgressBar
 * must run before each upload.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_nid.*

import java.io.File

class NIDActivity : AppCompatActivity() {

    /**
     * Assigned only in showProgressBar. Reading it before that assignment throws
     * UninitializedPropertyAccessException, which is why both submit handlers call showProgressBar
     * before uploadNidPhoto.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Raised by one each time the permission callback in askruntimePermission reports, whether the
     * permissions were granted or denied.
     */
    private var flag: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nid)
        // When AppConfigs.porichoyCalling is false, the non-JBL submit button starts hidden.
        if(!AppConfigs.porichoyCalling){
            buttonNIDSubmit.visibility = ImageButton.GONE
        }
        showAlertDialog(this, R.string.nid_instruction)

        cardViewNIDCardFrontSide.setOnClickListener {
            val intent = Intent(this, CaptureNIDCardActivity::class.java)
            // Each card view passes its side as the string extra "NID_CARD_SIDE", either "Front"
            // or "Back", so one capture screen serves both sides.
            intent.putExtra("NID_CARD_SIDE", "Front")
            startActivity(intent)
        }

        cardViewNIDCardBackSide.setOnClickListener {
            val intent = Intent(this, CaptureNIDCardActivity::class.java)
            intent.putExtra("NID_CARD_SIDE", "Back")
            startActivity(intent)
        }

        // The bank name string resource picks which of the two submit buttons gets a click
        // handler. For "JBL" it is buttonSubmitNIDDBL, otherwise buttonNIDSubmit, so the other
        // button never reacts to clicks.
        if (getString(R.string.verifid_bank_name) == "JBL") {
            buttonSubmitNIDDBL.setOnClickListener {
                // Submission is refused with a toast unless both the front and back file paths are
                // non-empty.
                if (appData.nidCardFrontSideFilePath == "" || appData.nidCardBackSideFilePath == "") {
                    Toast.makeText(
                        this,
                        getString(R.string.nid_card_toast),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    showProgressBar(this, getString(R.string.waiting_message))
                    uploadNidPhoto()
                }
            }
        }else{
            buttonNIDSubmit.setOnClickListener {
                if (appData.nidCardFrontSideFilePath == "" || appData.nidCardBackSideFilePath == "") {
                    Toast.makeText(
                        this,
                        getString(R.string.nid_card_toast),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    showProgressBar(this, getString(R.string.waiting_message))
                    uploadNidPhoto()
                }
            }
        }
    }

    /**
     * Builds a new non-cancelable spinner dialog on each call and stores it in progressBar. Any
     * earlier dialog is left as it was.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the capture screen, so the button state
        // is applied again each time.
        if(!AppConfigs.porichoyCalling){
            buttonNIDSubmit.visibility = ImageButton.GONE
        }

        // The body runs 1500 ms after each resume on the thread's looper. It reads the paths from
        // appData at that moment, not at the moment of resume.
        Handler().postDelayed({
            // The submit button is shown only when both sides have a path. For JBL the button is
            // the buttonSubmitNIDDBL layout, otherwise the ImageButton.
            if (appData.nidCardFrontSideFilePath != "" && appData.nidCardBackSideFilePath != "") {
                if (getString(R.string.verifid_bank_name) == "JBL") {
                    buttonSubmitNIDDBL.visibility = LinearLayout.VISIBLE
                } else {
                    buttonNIDSubmit.visibility = ImageButton.VISIBLE
                }
            }

            if (appData.nidCardFrontSideFilePath != "") {
                try {
                    // NO_CACHE and NO_STORE make Picasso decode the file again instead of using
                    // its memory cache. A new capture written to the same path therefore shows the
                    // new image. Any exception thrown while starting the load is ignored and
                    // leaves the view unchanged.
                    Picasso.get()
                        .load(File(appData.nidCardFrontSideFilePath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageViewNIDCardFrontSide)
                } catch (e: Exception) {
                }
            }
            if (appData.nidCardBackSideFilePath != "") {
                try {
                    Picasso.get()
                        .load(File(appData.nidCardBackSideFilePath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageViewNIDCardBackSide)
                } catch (e: Exception) {
                }
            }
        }, 1500)
    }

    private fun uploadNidPhoto() {
        // Set before the request is sent. On success it is replaced by the trackingStatus the
        // server returns.
        gEKYCInfo.trackingStatus = RequestType.NID_PHOTO_UPLOAD.code

        KycAccountManager(this).uploadNID(
            verifyMobileNoRequest.accessToken,
            gNidPhotoUploadRequest,
            object : OnFetchDataListener<RegularOnBoarding> {
                override fun onFetchData(
                    data: RegularOnBoarding?,
                    status: APIStatus?,
                    message: String?
                ) {
                    when (status) {
                        APIStatus.OK -> {
                            try {
                                // If data is null on OK, nothing is copied, but the flow still
                                // moves on to the confirmation screen.
                                data?.let {
                                    gUserInfoFromNidRequest.date_of_birth = it.birthdate
                                    gUserInfoFromNidRequest.nid_no = it.nidNo
                                    gUserInfoFromNidRequest.name_en = it.fullnameEN
                                    gEKYCInfo.trackingStatus = it.trackingStatus

                                    // The full set of personal fields is copied into gEKYCInfo
                                    // only when the returned trackingStatus equals 7. Otherwise
                                    // only the birth date, NID number, English name and status are
                                    // stored.
                                    if (gEKYCInfo.trackingStatus == 7) {
                                        gEKYCInfo.apply {
                                            fatherNameBn = it.fatherNameBn
                                            fatherNameEn = it.fatherNameEn
                                            fullnameEN = it.fullnameEN
                                            fullnameBN = it.fullnameBN
                                            // tin, profession and presentAddressEn are overwritten
                                            // only when the response has a non-empty value, so
                                            // earlier values survive a blank reply. The other
                                            // fields are copied as returned.
                                            if(!it.tin.isNullOrEmpty()) {
                                                tin = it.tin.toString()
                                            }
                                            gender = it.gender
                                            if(!it.profession.isNullOrEmpty()) {
                                                profession = it.profession.toString()
                                            }
                                            religion = it.religion
                                            division = it.division
                                            district = it.district
                                            thana = it.thana
                                            if(!it.presentAddressEn.isNullOrEmpty()) {
                                                presentAddressEn = it.presentAddressEn.toString()
                                            }
                                            netWorthAmtIdNumber = it.netWorthAmtIdNumber
                                            motherNameBn = it.motherNameBn
                                            motherNameEn = it.motherNameEn
                                            permanentAddress = it.permanentAddress
                                            nidNo = it.nidNo
                                        }
                                    }
                                }
                                progressBar.dismiss()
                                val intent = Intent(this@NIDActivity, NIDCardInfoConfirmationActivity::class.java)
                                startActivity(intent)
                                // Finishing removes this screen from the back stack, so pressing
                                // back on the confirmation screen does not return here.
                                this@NIDActivity.finish()
                            } catch (e: Exception) {
                                progressBar.dismiss()
                                ToastMessage.show(this@NIDActivity,getString(R.string.nid_porichoy_verify), false)
                            }
                        }
                        APIStatus.FAILED -> {
                            progressBar.dismiss()
                            // For "RAKUB", four server messages are matched by substring and
                            // replaced with localized texts. A null or unmatched message only
                            // dismisses the dialog and shows no toast. Other banks show the raw
                            // message.
                            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                                if (message != null) {
                                    if (message.contains("ACCOUNT ALREADY EXISTS WITH THIS NID")) {
                                        ToastMessage.show(this@NIDActivity,getString(R.string.account_nid_already), false)
                                    } else if (message.contains("Image quality not sufficient. Please, try again.")) {
                                        ToastMessage.show(this@NIDActivity,getString(R.string.image_quality_message), false)
                                    } else if (message.contains("tile cannot extend outside image")) {
                                        ToastMessage.show(this@NIDActivity,getString(R.string.image_out_of_the_box), false)
                                    } else if (message.contains("Unable to perform OCR because of Bad or Invalid Image. Please try again with proper NID card image")) {
                                        ToastMessage.show(this@NIDActivity,getString(R.string.image_quality_message), false)
                                    }
                                }
                            }else {
                                ToastMessage.show(this@NIDActivity,message, false)
                            }
                        }
                        else -> {
                            progressBar.dismiss()
                            ToastMessage.show(this@NIDActivity,getString(R.string.something_went_wrong), false)
                        }
                    }
                }

                // Called instead of onFetchData when the request errors. A non-null message is
                // logged under the tag "ERROR" and the user sees the generic message.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@NIDActivity,getString(R.string.something_went_wrong), false)
                }
            })
    }

    /**
     * Shows a non-cancelable dialog with the given message. The empty positive-button handler
     * still closes it, because AlertDialog buttons dismiss the dialog by default.
     */
    private fun showAlertDialog(context: Context, dialogRes: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.ins)
        builder.setMessage(dialogRes)

        builder.setPositiveButton(
            Html.fromHtml(
                "<u><b>" + getString(
                    R.string.terms_instructions_ok
                ) + "</b></u>"
            )
        ) { _, _ ->
        }
        val dialog = builder.create()

        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }

    //request permission to read and write external storage
    fun askruntimePermission() {
        // Requests three storage permissions through Dexter. Nothing is asked until check() runs
        // at the end of the chain.
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                    flag = flag + 1
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest?>?,
                    permissionToken: PermissionToken?
                ) {
                    // Continues straight to the system prompt without showing any rationale. The
                    // !! throws if Dexter passes a null token.
                    permissionToken!!.continuePermissionRequest()
                }
            }).check()
    }
}
