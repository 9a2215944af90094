/*
 * Hot-replace callbacks: clearing seamless is allowed by default, and probe scheduling has no
 * default.
 */
package com.dornenor.vpn.hardbreak

interface HotReplacePorts {
    fun mayClearSeamlessForHr(reason: String): Boolean = true

    fun scheduleUserPlaneProbe(reason: String)
}
