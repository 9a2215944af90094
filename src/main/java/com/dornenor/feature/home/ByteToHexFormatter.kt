/*
 * Formats one byte as two lowercase hex digits; masking makes -1 give "ff".
 */
package com.dornenor.feature.home

internal object ByteToHexFormatter : (Byte) -> String {
    override fun invoke(value: Byte): String {
        return String.format("%02x", value.toInt() and 0xff)
    }
}
