/*
 * Formats one byte as two lowercase hex digits, so -1 gives ff.
 */
package com.dornenor.feature.float_.translate

object HexByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence = "%02x".format(byte)
}
