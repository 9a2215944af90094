/*
 * Holds recordStr and passes it unchanged to NativeBridge.YuelunsetWatchRecord when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class SetWatchRecordCall(private val recordStr: String) : () -> String {
    override fun invoke(): String = NativeBridge.YuelunsetWatchRecord(recordStr)
}
