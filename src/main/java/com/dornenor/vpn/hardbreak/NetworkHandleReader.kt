/*
 * Reads a Network's platform handle as a Long for callers.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network

object NetworkHandleReader : (Network) -> Long {
    override fun invoke(it: Network): Long = it.networkHandle
}
