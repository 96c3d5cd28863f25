/*
 * Collects a signature by drawing on a SignatureView, by picking a gallery image or by
 * SignatureCaptureActivity, then uploads it. A drawn canvas and an image view share one slot on
 * screen, and the code toggles which of the two is visible. Submitting copies the chosen bitmap
 * into appData.signature, saves it as signature.jpg through InternalStorage, and then calls
 * uploadSignature. That method sends the access token and gSignatureUploadRequest through
 * KycAccountManager, and on success marks the signature step done and closes the screen. onResume
 * and onActivityResult fill the image view from a captured file or a picked URI.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.SignatureUploadRequest
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.kyanogen.signatureview.SignatureView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import java.io.File

class SignatureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)

        // The bank-name string resource picks the button set: "JBL" wires the LinearLayout buttons
        // with the DBL suffix, and any other value wires ImageButtons. Both branches run identical
        // actions, so a change in one must be copied to the other.
        if (getString(R.string.verifid_bank_name) == "JBL") {
            // Clear goes back to drawing mode. It shows the canvas, hides the image, wipes the
            // strokes and deletes signature.jpg, so no earlier signature file outlives the reset.
            findViewById<LinearLayout>(R.id.buttonSignatureClearDBL).setOnClickListener {
                findViewById<SignatureView>(R.id.signature_view).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.signature_image_view).visibility = View.GONE
                findViewById<SignatureView>(R.id.signature_view).clearCanvas()
                InternalStorage.deleteFile(this, "signature.jpg")
            }

            findViewById<LinearLayout>(R.id.buttonSignatureSubmitDBL).setOnClickListener {
                // Submit checks sources in order. Drawn strokes win first; if the canvas is empty
                // and an image is on screen, that image's bitmap is used; otherwise only the
                // instruction toast appears.
                if (!findViewById<SignatureView>(R.id.signature_view).isBitmapEmpty) {
                    appData.signature =
                        findViewById<SignatureView>(R.id.signature_view).signatureBitmap

                    // The bitmap is written to signature.jpg before the upload call starts.
                    InternalStorage.saveImageFromBitmap(
                        this,
                        appData.signature,
                        "signature.jpg"
                    )
                    uploadSignature()

                } else if (findViewById<ImageView>(R.id.signature_image_view).isShown) {

                    // The cast throws if the drawable is null or is not a BitmapDrawable. An image
                    // view that is visible but empty, for example, ends up in the catch and shows
                    // the instruction toast.
                    try {
                        val bitmap =
                            (findViewById<ImageView>(R.id.signature_image_view).drawable as BitmapDrawable).bitmap

                        appData.signature = bitmap
                        InternalStorage.saveImageFromBitmap(
                            this,
                            appData.signature,
                            "signature.jpg"
                        )
                        uploadSignature()
                    } catch (e: Exception) {
                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.signature_instruction),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } else {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.signature_instruction),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            // Deletes the old signature.jpg before opening the gallery; onActivityResult writes
            // the new file after a successful pick.
            findViewById<LinearLayout>(R.id.buttonSignatureUploadDBL).setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                addPhoto()
            }
            // Deletes the old file and opens the capture screen. When the user comes back,
            // onResume shows whatever appData.signaturePhotoFilePath names.
            findViewById<LinearLayout>(R.id.buttonSignatureCameraDBL).setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                startActivity(Intent(this, SignatureCaptureActivity::class.java))

            }
        } else {
            // Same clear behaviour as the DBL button above.
            findViewById<ImageButton>(R.id.buttonSignatureClear).setOnClickListener {
                findViewById<SignatureView>(R.id.signature_view).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.signature_image_view).visibility = View.GONE
                findViewById<SignatureView>(R.id.signature_view).clearCanvas()
                InternalStorage.deleteFile(this, "signature.jpg")

            }

            // Same three-way submit logic as the DBL branch: drawn strokes, then a visible image,
            // then the instruction toast.
            findViewById<ImageButton>(R.id.buttonSignatureSubmit).setOnClickListener {

                if (!findViewById<SignatureView>(R.id.signature_view).isBitmapEmpty) {
                    appData.signature =
                        findViewById<SignatureView>(R.id.signature_view).signatureBitmap

                    InternalStorage.saveImageFromBitmap(
                        this,
                        appData.signature,
                        "signature.jpg"
                    )
                    uploadSignature()

                } else if (findViewById<ImageView>(R.id.signature_image_view).isShown) {

                    try {
                        val bitmap =
                            (findViewById<ImageView>(R.id.signature_image_view).drawable as BitmapDrawable).bitmap

                        appData.signature = bitmap
                        InternalStorage.saveImageFromBitmap(
                            this,
                            appData.signature,
                            "signature.jpg"
                        )
                        uploadSignature()
                    } catch (e: Exception) {
                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.signature_instruction),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } else {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.signature_instruction),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            findViewById<ImageButton>(R.id.buttonSignatureUpload).setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                addPhoto()
            }
            findViewById<ImageButton>(R.id.buttonSignatureCamera).setOnClickListener {
                InternalStorage.deleteFile(this, "signature.jpg")
                startActivity(Intent(this, SignatureCaptureActivity::class.java))

            }
        }


    }

    /**
     * Sets the tracking status to the upload request code before the call. It sends the access
     * token and gSignatureUploadRequest as they stand, and the listener handles the reply.
     */
    private fun uploadSignature() {

        GEKYCInfo.trackingStatus = RequestType.UPLOAD_SIGNATURE.code

        val business = KycAccountManager(this)
        business.uploadSignature(verifyMobileNoRequest.accessToken,
            gSignatureUploadRequest,
            object : OnFetchDataListener<SignatureUploadRequest> {

                override fun onFetchData(
                    data: SignatureUploadRequest,
                    status: APIStatus,
                    message: String
                ) {
                    // StepFlags.signatureFlag is passed to updateProgress with its value from
                    // before this upload and only then set to true. Reordering these lines would
                    // change what updateProgress receives.
                    if (status === APIStatus.OK) {
                        UpdateProgressObject.updateProgress(
                            StepFlags.signatureFlag,
                            ProgressWeights.UPLOAD_SIGNATURE.weight
                        )
                        StepFlags.signatureFlag = true

                        // Finishing only on OK keeps the screen open for another try after any
                        // failure.
                        this@SignatureActivity.finish()
                    } else {
                        // A non-OK status shows the message from the call in a toast and leaves
                        // the activity open.
                        ToastMessage.show(
                            this@SignatureActivity,
                            message,
                            false
                        )
                    }
                }

                // A transport or processing error gets the same toast; the message is typed
                // nullable here.
                override fun didError(message: String?) {
                    ToastMessage.show(
                        this@SignatureActivity,
                        message,
                        false
                    )
                }

            }

        )


    }

    /**
     * From Android 13 (TIRAMISU) the media permission is READ_MEDIA_IMAGES, and before that it is
     * READ_EXTERNAL_STORAGE. If the permission is denied, it is requested and the flow continues
     * in onRequestPermissionsResult. Otherwise the picker opens at once.
     */
    private fun addPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                val permissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                requestPermissions(permissions, PERMISSION_CODE)
            } else {
                pickImageFromGallery()
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                requestPermissions(permissions, PERMISSION_CODE)
            } else {
                pickImageFromGallery()
            }
        }
    }

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is ever requested, so only grantResults[0] is checked. An empty
        // array, which the system can send on cancellation, or a denial leaves the screen without
        // opening the picker.
        if (requestCode == PERMISSION_CODE && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            pickImageFromGallery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored. On success the screen switches to
        // image mode, the picked URI is shown, and it is copied into signature.jpg. A null URI
        // leaves no file saved.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            findViewById<SignatureView>(R.id.signature_view).visibility = View.GONE
            findViewById<ImageView>(R.id.signature_image_view).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.signature_image_view).setImageURI(data?.data)

            data?.data?.let { InternalStorage.saveImage(this, it, "signature.jpg") }

        }

    }

    /**
     * This runs on first start and again after returning from the capture screen or the gallery.
     */
    override fun onResume() {
        super.onResume()
        // Show a previously captured signature photo, if any, after a short delay
        Handler().postDelayed({
            // An empty path means no captured photo, and the current view mode stays as it is.
            if (appData.signaturePhotoFilePath.isNotEmpty()) {
                try {
                    findViewById<SignatureView>(R.id.signature_view).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.signature_image_view).visibility =
                        View.VISIBLE

                    // The NO_CACHE and NO_STORE policies make Picasso read the file from disk each
                    // time. A retaken photo saved under the same path therefore replaces the one
                    // already shown.
                    Picasso.get().load(File(appData.signaturePhotoFilePath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(findViewById<ImageView>(R.id.signature_image_view))
                } catch (_: Exception) {
                }
            }
        }, 1500)
    }

    companion object {
        /**
         * Request codes that tell the gallery result apart from the permission result. The two
         * values must stay different so each callback matches only its own request.
         */
        private const val IMAGE_PICK_CODE = 1000

        //Permission code
        const val PERMISSION_CODE = 1001
    }
}
