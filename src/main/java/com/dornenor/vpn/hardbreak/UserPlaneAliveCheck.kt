/*
 * Reports the core runtime's last user-plane liveness flag as a supplier.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.core.CoreRuntime

object UserPlaneAliveCheck : () -> Boolean {
    override fun invoke(): Boolean = CoreRuntime.lastUserPlaneAlive()
}
