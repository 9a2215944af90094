/*
 * A completion callback that cancels the wrapped call only when a throwable is passed, and leaves
 * normal completion alone.
 */
package com.dornenor.feature.float_.translate

import okhttp3.Call

class CallCancelHandler(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        if (t != null) call.cancel()
    }
}
