/*
 * Passes a reason to the core runtime's all-physical-lost notice and returns its result.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.core.CoreRuntime

object PhysicalLostNotifier : (String) -> Boolean {
    override fun invoke(it: String): Boolean = CoreRuntime.notifyAllPhysicalLost(it)
}
