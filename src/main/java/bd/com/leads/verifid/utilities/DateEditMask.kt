/*
 * Rewrites an EditText's text as the user types into digits grouped 2/2/4 with slashes, keeping at
 * most eight digits and moving the cursor to the end; it registers itself as a listener when
 * constructed.
 */
package bd.com.leads.verifid.utilities

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class DateEditMask(private val editText: EditText) : TextWatcher {
    private var editing = false

    init {
        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Text holding any letter or space is left as typed; the editing flag stops the re-entry
        // that setText below triggers.
        if (editing || s == null || s.any { it.isLetter() || it == ' ' }) return
        val digits = s.filter { it.isDigit() }.take(8)
        val out = StringBuilder()
        for (i in digits.indices) {
            // Slashes go before the third and fifth digits, so 12052023 becomes 12/05/2023 and 120
            // becomes 12/0.
            if (i == 2 || i == 4) out.append('/')
            out.append(digits[i])
        }
        if (out.toString() != s.toString()) {
            editing = true
            editText.setText(out)
            editText.setSelection(out.length)
            editing = false
        }
    }
}
