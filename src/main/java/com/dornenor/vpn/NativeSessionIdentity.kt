/*
 * Holds the three IDs that name a native session owner. Data-class equality compares all three,
 * and zero marks a field unset, as in NONE and serviceOnly.
 */
package com.dornenor.vpn

/**
 * An opaque native owner. Identical service, generation, and connection IDs belong to one owner.
 */
data class NativeSessionIdentity(
    val serviceIdentity: Long,
    val sessionGeneration: Long,
    val connectionIdentity: Long,
) {
    companion object {
        val NONE: NativeSessionIdentity = NativeSessionIdentity(0L, 0L, 0L)

        fun serviceOnly(serviceIdentity: Long): NativeSessionIdentity =
            NativeSessionIdentity(serviceIdentity, 0L, 0L)
    }
}
