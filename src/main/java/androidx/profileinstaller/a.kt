/*
 * A Runnable that carries two untyped payloads and an int, and dispatches on a mode field to one
 * of three actions when run, casting the payloads to whatever that action expects.
 */
package androidx.profileinstaller

import com.blankj.utilcode.util.f
import com.dornenor.speedclient.SplashActivity
import com.dornenor.speedclient.ad.AdSdkManager

// Mode 0 runs the profile writer, mode 1 the installer's diagnostics callback,
// any other mode reports a failed splash ad request.
class a(
    @JvmField val e_3: Any?,
    @JvmField val d: Any?,
    @JvmField val c: Int,
    @JvmField val b: Int
) : Runnable {

    /**
     * Secondary constructor fixes the mode at 2, so run() always takes the splash-failure branch
     * with the code, message and activity given here.
     */
    constructor(c: Int, e_3: String?, d: SplashActivity?) : this(e_3, d, c, 2)

    override fun run() {
        when (b) {
            0 -> DeviceProfileWriter.a(e_3 as DeviceProfileWriter, c, d)
            1 -> androidx.profileinstaller.ProfileInstaller.a(
                e_3 as androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback, c, d
            )
            else -> {
                val msg = e_3 as String?
                val activity = d as SplashActivity
                f.d("SplashActivity.requestAd onFailure code=$c msg=$msg ${AdSdkManager.describeState(activity)}")
                activity.fallbackToMainFlow()
            }
        }
    }
}
