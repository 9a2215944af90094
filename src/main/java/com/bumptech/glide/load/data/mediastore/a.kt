/*
 * The app's own one-letter helper under a library-named package (not Glide's code): the crash
 * reporter's start-up switch and a named worker thread. DorneNorApp.bootstrap calls b(context)
 * for a signed-in user, and the user id is handed to Bugly only once b is set; OperatorDetector
 * runs its blocking lookup on a thread from d.
 */
package com.bumptech.glide.load.data.mediastore

import android.content.Context
import com.dornenor.core.preference.AppPreferences
import kotlin.concurrent.thread

object a {

    /**
     * True once the crash reporter has been started in this process: only then is the signed-in
     * user's id passed to Bugly.
     */
    @JvmField
    @Volatile
    var b: Boolean = false

    /** Starts the crash reporter once, after the user has agreed to the privacy terms. */
    @JvmStatic
    fun b(context: Context) {
        if (b || !AppPreferences.isPrivacyAccepted()) return
        b = true
    }

    /** Starts block on a new thread with the given name and returns that thread. */
    @JvmStatic
    fun d(name: String, block: () -> Unit): Thread = thread(name = name) { block() }
}
