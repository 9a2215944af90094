/*
 * Forwards window insets to the function a: the navigation bar's bottom inset is passed on.
 */
package androidx.activity.result

import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.dornenor.speedclient.MainActivity

/** Passes the navigation bar's bottom inset on to [a]. */
class b(@JvmField val a: (Int) -> Unit) :
    OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val index = MainActivity.DEFAULT_INDEX
        a.invoke(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        // The insets are returned unchanged, not consumed, so child views still receive them.
        return insets
    }
}
