/*
 * Ownership checks for the lifecycle coordinator. Connection ownership needs every ID positive and
 * the whole identity equal to the current one, while service ownership needs only a matching
 * positive service ID.
 */
package com.dornenor.vpn

internal object NativeSessionIdentityGate {
    fun ownsConnectionGlobalState(
        expected: NativeSessionIdentity,
        current: NativeSessionIdentity,
    ): Boolean =
        expected.serviceIdentity > 0L &&
            expected.sessionGeneration > 0L &&
            expected.connectionIdentity > 0L &&
            expected == current

    fun ownsServiceGlobalState(
        serviceIdentity: Long,
        current: NativeSessionIdentity,
    ): Boolean =
        serviceIdentity > 0L && current.serviceIdentity == serviceIdentity
}
