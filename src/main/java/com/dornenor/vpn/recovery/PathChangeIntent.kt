/*
 * Enumerates four path-change intents, from ALLOW_FULL_RECOVER through two narrower allowances to
 * DENY.
 */
package com.dornenor.vpn.recovery

enum class PathChangeIntent {
    ALLOW_FULL_RECOVER,
    ALLOW_UDP_LOCAL_ONLY,
    ALLOW_BIND_PIN_ONLY,
    DENY,
}
