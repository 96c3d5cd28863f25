/*
 * Shows a fullscreen splash that animates its banner, text and version views, loads the banner
 * image with Glide and fills a version label from the installed package info. A delayed callback
 * on the activity's Handler then opens BankModelActivity and finishes the splash. onDestroy clears
 * that Handler's queue, so the launch only fires while the splash is still alive.
 */
package jbl.app.shadhin

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.BankModelActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class SplashScreen : AppCompatActivity() {
    var topAnim: Animation? = null
    var bottomAnim: Animation? = null
    /**
     * Created during construction on the main thread, so this Handler posts to the main looper and
     * the delayed launch runs on the UI thread.
     */
    private val splashHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        topAnim = AnimationUtils.loadAnimation(this@SplashScreen, R.anim.top_animation)
        bottomAnim = AnimationUtils.loadAnimation(this@SplashScreen, R.anim.bottom_animation)

        val image = findViewById<ImageView>(R.id.verifidBannerSplash)
        image.animation = topAnim
        val textView = findViewById<TextView>(R.id.onBoardingTextSplash)
        // The text, the leads banner and the version label all share the one bottomAnim instance,
        // so they animate in step.
        textView.animation = bottomAnim

        val relativeLayout = findViewById<RelativeLayout>(R.id.leadsBanner)
        relativeLayout.animation = bottomAnim

        if (Build.VERSION.SDK_INT > 26) {
            val guideImage = findViewById<ImageView>(R.id.imageView2)
            // The placeholder is the same drawable as the loaded image, so the view shows the
            // banner even before Glide finishes.
            Glide.with(this).load(R.drawable.verifid_banner).apply(RequestOptions().placeholder(R.drawable.verifid_banner)).into(guideImage)
        } else {
            val guideImage = findViewById<ImageView>(R.id.imageView2)
            Glide.with(this).load(R.drawable.verifid_banner).apply(RequestOptions().placeholder(R.drawable.verifid_banner)).into(guideImage)
        }

        // Runs on the main looper after SPLASH_DELAY_MS milliseconds (3000 gives three seconds);
        // finish() keeps the splash out of the back stack, so Back does not return to it.
        splashHandler.postDelayed({
            try {
                val intent = Intent(this@SplashScreen, BankModelActivity::class.java)
                startActivity(intent)
                finish()
            } catch (ex: java.lang.Exception) {
                Toast.makeText(this@SplashScreen, ex.message, Toast.LENGTH_LONG).show()
            }
        }, SPLASH_DELAY_MS.toLong())

        val versionNo = findViewById<TextView>(R.id.versionNoSplash)
        versionNo.animation = bottomAnim

        val context = applicationContext
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val version = findViewById<TextView>(R.id.versionNoSplash)
            val v = "Version: " + pInfo.versionName
            version.text = v
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message, so leaving within the delay
        // stops BankModelActivity from being started afterwards.
        splashHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        /**
         * The delay is in milliseconds and is read only when onCreate posts the callback, so later
         * changes do not affect a launch already queued.
         */
        var SPLASH_DELAY_MS = 3000
    }
}
