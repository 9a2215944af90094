/*
 * Groups a service ID, session and callback generations, and a native session identity.
 */
package com.dornenor.vpn

data class ServiceSessionCallbackIdentity(
    val serviceIdentity: Long,

    val sessionGeneration: Long,

    val callbackGeneration: Long,

    val nativeIdentity: NativeSessionIdentity,
)
