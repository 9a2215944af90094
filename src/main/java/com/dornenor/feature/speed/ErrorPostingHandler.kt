/*
 * Ignores the given throwable and posts an ImagePrefetchTask, built from the context and result
 * callback, to mainHandler.
 */
package com.dornenor.feature.speed

import android.content.Context

class ErrorPostingHandler(
    private val context: Context,
    private val result: (String) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        mainHandler.post(ImagePrefetchTask(context, result))
    }
}
