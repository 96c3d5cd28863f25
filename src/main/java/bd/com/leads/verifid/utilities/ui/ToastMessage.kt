/*
 * Shows a toast, long or short per isLong; a null message shows an empty toast.
 */
package bd.com.leads.verifid.utilities.ui

import android.content.Context
import android.widget.Toast

object ToastMessage {
    @JvmStatic
    fun show(context: Context, message: String?, isLong: Boolean) {
        Toast.makeText(context, message ?: "", if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
