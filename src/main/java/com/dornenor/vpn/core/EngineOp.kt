/*
 * Enumerates four engine operation kinds, ending with a UDP-plane hard rebuild.
 */
package com.dornenor.vpn.core

enum class EngineOp {
    O0_VERIFY,
    O2_REBIND_FAST,
    O3_RECOVER,
    UDP_PLANE_HARD_REBUILD
}
