/*
 * Holds the shared helpers the Robolectric screen tests call. reset runs first in each test: it
 * points AppConfigs.ekycBaseUrl at StandInServer, clears the step, scheme and bank flags, and
 * replaces gEKYCInfo, verifyMobileNoRequest and appData with new objects. idleUntil and settle run
 * the main looper while real time passes, so server replies arriving on other threads can post
 * back. tap fails on views a user could not see. takePhoto, applyFor and verifiedApplicant chain
 * these helpers to walk photo capture, product choice and mobile OTP verification;
 * verifiedApplicant leaves the token and tracking number that later tests look up.
 */
package bd.com.leads.verifid

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.BankTypeFlags
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import android.os.Looper
import stubs.server.StandInServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

object UiFlow {
    fun reset() {
        jbl.app.shadhin.StandInTestSupport.settle()
        AppConfigs.ekycBaseUrl = server().kycUrl()
        StepFlags.apply {
            mobileNoFlag = false; emailFlag = false; nidFlag = false; photoFlag = false
            additionalInfoFlag = false; additionalInfoExtFlag = false; transactionProfileFlag = false
            nomineeFlag = false; signatureFlag = false; documentUploadFlag = false; schemetimeinfoflag = false
        }
        SchemeTypeFlags.individualAcc = true; SchemeTypeFlags.jointAcc = false
        SchemeTypeFlags.isNewJointAcc = false; SchemeTypeFlags.isJoinJointAcc = false
        SchemeTypeFlags.isTimeProduct = false; SchemeTypeFlags.isBOProduct = false
        SchemeTypeFlags.isLoanProduct = false; SchemeTypeFlags.isSchemeProduct = false
        BankTypeFlags.islamic = false
        // The two ID arrays are refilled with ten nulls each, and the nominee and guardian counts
        // go back to 1.
        AppConfigs.nomTtlPer = 0.0; AppConfigs.nomineeNo = 1; AppConfigs.guardianNo = 1
        AppConfigs.nomineeIdNoArray = arrayOfNulls(10); AppConfigs.nomineeGuardianIdNoArray = arrayOfNulls(10)
        gEKYCInfo = RegularOnBoarding()
        verifyMobileNoRequest = VerifyMobileNoRequest()
        appData = AppData()
        progressPercent = 0.0; progressStepCount = 0
        lang = "en"
        ShadowToast.reset()
    }

    fun server(): StandInServer = StandInServer.start()

    /**
     * Runs the looper and then checks the condition, so a condition already true returns after one
     * idle. Between checks it sleeps 20 ms of real time and throws AssertionError once 15000 ms
     * have passed.
     */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached")
            Thread.sleep(20)
        }
    }

    /** Lets replies already on their way arrive (the stand-in answers within a few milliseconds). */
    fun settle() {
        // Five rounds of idling and 60 ms of sleep wait about 300 ms of real time. The last idle
        // runs whatever arrived during the final sleep.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(60) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(a: Activity, id: Int) = tap(a.findViewById<View>(id)!!)

    /** Taps [v] as a user can: only when it has a width and height and shows a word or picture. */
    fun tap(v: View): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        // A zero width or height means the view was never laid out or is collapsed.
        // showsWordOrPicture also requires non-blank text or a drawable, so a blank button or an
        // empty layout fails.
        assertTrue("can't be seen: $v", v.width > 0 && v.height > 0 && showsWordOrPicture(v))
        // A row of a list is tapped through its list, as a touch on it is.
        val list = v.parent as? android.widget.AdapterView<*> ?: return v.performClick()
        val position = list.getPositionForView(v)
        return list.performItemClick(v, position, list.getItemIdAtPosition(position))
    }

    /**
     * A ViewGroup qualifies if any shown child does, for example a layout wrapping a TextView
     * "Submit". A view that is neither text, image nor group never qualifies.
     */
    private fun showsWordOrPicture(v: View): Boolean = v.isShown && when (v) {
        is TextView -> v.text.isNotBlank()
        is ImageView -> v.drawable != null
        is ViewGroup -> (0 until v.childCount).any { showsWordOrPicture(v.getChildAt(it)) }
        else -> false
    }

    fun nextStarted(a: Activity): Intent = shadowOf(a).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps [clickId] on [screen], allows the camera and hands the capture screen a [size]x[size] photo; returns the saved file's size. */
    fun takePhoto(screen: Activity, clickId: Int, size: Int = 8): Long {
        click(screen, clickId)
        val request = nextStarted(screen)
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        @Suppress("UNCHECKED_CAST")
        val capture = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<PickedPhotoActivity>, request).setup().get()
        // The capture screen must request ACTION_IMAGE_CAPTURE for a result. It is answered with
        // RESULT_OK and the bitmap in the "data" extra.
        val camera = shadowOf(capture).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The red channel is size mod 256, so size 8 gives rgb(8, 90, 160) and size 300 gives
        // rgb(44, 90, 160).
        val photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(size % 256, 90, 160)) }
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        idleUntil { capture.isFinishing }
        // The file name comes from the capture activity itself, so the returned length is that of
        // the file it saved.
        return InternalStorage.getFile(capture, capture.fileName()).length()
    }

    /** Picks [name] in the conventional product list and applies for it; returns the checklist that opens. */
    fun applyFor(name: String): ActivityController<MasterActivity> {
        val products = Robolectric.buildActivity(ProductActivity::class.java, Intent().putExtra("BANK_MODEL", "C")).setup().get()
        val list = products.findViewById<ListView>(R.id.listViewProduct)!!
        idleUntil { (list.adapter?.count ?: 0) > 0 }
        // first throws NoSuchElementException when no product has the given name.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Product).name == name }
        list.setSelection(position)
        settle()
        // setSelection brings the row on screen. Its child index is position minus
        // firstVisiblePosition, so position 7 with 5 first visible is child 2.
        tap(list.getChildAt(position - list.firstVisiblePosition))
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, nextStarted(products)).setup().get()
        click(detail, R.id.buttonSubmitProductdbl)
        // The controller is returned rather than the activity so that callers can drive the
        // checklist's lifecycle.
        return Robolectric.buildActivity(MasterActivity::class.java, nextStarted(detail)).setup()
    }

    /** Verifies a new applicant's mobile number through MobileNoActivity; afterwards the token and tracking no are set. */
    fun verifiedApplicant(mobile: String, productId: String = "101") {
        // The product id goes on both the request and gEKYCInfo before the screen is built, so the
        // screen sees it when it starts.
        verifyMobileNoRequest.product_id = productId
        gEKYCInfo.productId = productId
        val a = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()
        a.findViewById<android.widget.EditText>(R.id.textInputEditTextMobileNo)!!.setText(mobile)
        click(a, R.id.sendOTP)
        var otp: String? = null
        // The OTP is read from the server's record of what it sent to this number, which is how a
        // real applicant would get it.
        idleUntil { otp = server().lastOtp(mobile); otp != null }
        a.findViewById<android.widget.EditText>(R.id.textInputEditTextVerificationCode)!!.setText(otp)
        click(a, R.id.buttonMobileNoSubmit)
        idleUntil { StepFlags.mobileNoFlag }
    }
}
