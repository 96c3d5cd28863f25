package bd.com.leads.verifid

import android.widget.Spinner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

object Spinners {
    /** Lets replies still in flight reach the screen and the views lay out. */
    fun settle() {
        repeat(10) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS)
            Thread.sleep(30)
        }
    }

    /** Waits for the server's list to reach the spinner, then selects the row showing [name] as a user would. */
    fun choose(spinner: Spinner, name: String) {
        UiFlow.idleUntil { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it).toString() == name } }
        settle()
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == name }, false)
        settle()
    }
}
