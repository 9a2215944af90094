/*
 * Forwards two callbacks to the function a. Window insets pass on the navigation bar's bottom
 * inset, and activity results go through ActivityResultCallerKt.b.
 */
package androidx.activity.result

import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.dornenor.speedclient.MainActivity

/** Passes the navigation bar's bottom inset and activity results on to [a]. */
class b(@JvmField val a: (Int) -> Unit) :
    ActivityResultCallback<Any>,
    OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val index = MainActivity.DEFAULT_INDEX
        a.invoke(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        // The insets are returned unchanged, not consumed, so child views still receive them.
        return insets
    }

    override fun onActivityResult(result: Any) {
        ActivityResultCallerKt.b(a, result)
    }
}
