/*
 * The project's own text helper that the click listeners call under this one-letter name (it sits
 * in a library-like package but is not part of androidx.browser): a(edit) is the field's text with
 * surrounding whitespace removed, the form every input check of those listeners works on.
 */
package androidx.browser.browseractions

import android.widget.EditText

object a {
    /** The trimmed text of [edit]; an empty field gives "". */
    @JvmStatic
    fun a(edit: EditText): String = edit.text.toString().trim()
}
