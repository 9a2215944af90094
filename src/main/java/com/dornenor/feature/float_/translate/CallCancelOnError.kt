/*
 * Cancels the wrapped HTTP call when invoked with a non-null failure cause.
 */
package com.dornenor.feature.float_.translate

import okhttp3.Call

class CallCancelOnError(
    private val call: Call,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            call.cancel()
        }
    }
}
