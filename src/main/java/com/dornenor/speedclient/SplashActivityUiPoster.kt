/*
 * Any thread may call this; the code and text reach the activity only through runOnUiThread.
 */
package com.dornenor.speedclient

/** 把收到的 (Int, String) 切到主线程交给 UI 处理。 */
private class SplashActivityUiPoster(
    private val activity: SplashActivity
) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) =
        activity.runOnUiThread(androidx.profileinstaller.c(p1, p2, activity))
}
