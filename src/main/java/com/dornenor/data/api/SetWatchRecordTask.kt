/*
 * Defers the native watch-record call until invoked and returns the native response string
 * unchanged.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class SetWatchRecordTask(private val watchRecord: String) : () -> String {
    override fun invoke(): String {
        return NativeBridge.YuelunsetWatchRecord(watchRecord)
    }
}
