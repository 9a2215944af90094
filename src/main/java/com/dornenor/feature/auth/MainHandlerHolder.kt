/*
 * Holds one Handler on the main looper, created on first access and reused by every caller after
 * that.
 */
package com.dornenor.feature.auth

import android.os.Handler
import android.os.Looper

/** Lazy main-thread Handler shared across callback wrappers. */
internal object MainHandlerHolder {
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
