/*
 * Resolves the server endpoint. If either the host or the port is given, both come from the
 * arguments (a missing port becomes 0); otherwise the remembered pair is used. It returns null
 * unless the trimmed host is non-empty and b.A accepts the port.
 */
package com.dornenor.vpn.core

import com.alipay.security.mobile.module.c.b

internal fun resolveAtomicServerEndpoint(
    serverHost: String?,
    serverPort: Int?,
    rememberedHost: String,
    rememberedPort: Int,
): Pair<String, Int>? {
    val pairMentioned = serverHost != null || serverPort != null
    val host = if (pairMentioned) serverHost?.trim().orEmpty() else rememberedHost.trim()
    val port = if (pairMentioned) serverPort ?: 0 else rememberedPort
    if (host.isEmpty() || !b.A(port)) return null
    return host to port
}
