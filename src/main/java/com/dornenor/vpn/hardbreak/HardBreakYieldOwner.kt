/*
 * The two owner values, SeamlessMbb and CoreDataPlane, for a hard-break yield.
 */
package com.dornenor.vpn.hardbreak

enum class HardBreakYieldOwner {
    SeamlessMbb,
    CoreDataPlane,
}
