/*
 * Turns the IPv4 answer for the probe host into an operator id and display name. detectBlocking
 * resolves through a.d, waits up to timeoutMs, then looks up the answer in the marker table.
 */
package com.dornenor.vpn.core

import android.net.Network
import com.blankj.utilcode.util.g
import com.bumptech.glide.load.data.mediastore.a
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicReference

/**
 * 通过解析 [GETISP_HOST] 得到的 A 记录标记判断运营商。
 * 1.1.1.1=电信, 2.2.2.2=联通, 3.3.3.3=移动; 其余已知标记映射到 id 4/5/6，显示名为 多线。
 */
object OperatorDetector {

    const val GETISP_HOST = "getisp.operator-detect.example"
    const val DETECT_TIMEOUT_MS = 1500L

    private val MARKER_TO_OPERATOR_ID = mapOf(
        "1.1.1.1" to "1",
        "2.2.2.2" to "2",
        "3.3.3.3" to "3",
        "0.0.0.0" to "4",
        "4.4.4.4" to "5",
        "9.9.9.9" to "6",
    )

    /** 未知或空标记返回 null。 */
    fun operatorIdForMarkerIp(ip: String?): String? {
        val key = ip?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return MARKER_TO_OPERATOR_ID[key]
    }

    /**
     * Every id other than 1 to 3 falls to 多线, including null, "4", "5" and "6".
     */
    fun displayName(operatorId: String?): String = when (operatorId?.trim()) {
        "1" -> "电信"
        "2" -> "联通"
        "3" -> "移动"
        else -> "多线"
    }

    /**
     * 同步探测：在后台线程解析 [GETISP_HOST]，最多等待 timeoutMs。
     * network 不为 null 时通过该 Network 解析，否则使用默认 DNS。
     */
    fun detectBlocking(timeoutMs: Long = DETECT_TIMEOUT_MS, network: Network? = null): String? {
        // Carries the result out of the a.d block; if join returns before set runs, get yields
        // null and so does detectBlocking.
        val box = AtomicReference<String?>(null)
        a.d("yl-operator-detect") {
            box.set(resolveGetisp(network))
        }.join(timeoutMs)
        val ip = box.get()
        val id = operatorIdForMarkerIp(ip)
        g.d(
            "OperatorDetector getisp_detect host=$GETISP_HOST via=" +
                (if (network != null) "physical_network" else "default") +
                " marker=${ip ?: "-"} operator_id=${id ?: "-"}"
        )
        return id
    }

    private fun resolveGetisp(network: Network?): String? {
        return runCatching {
            val addresses = if (network != null) {
                network.getAllByName(GETISP_HOST)
            } else {
                InetAddress.getAllByName(GETISP_HOST)
            }
            // Only the first IPv4 answer counts; IPv6-only answers or a thrown lookup error give
            // null through getOrNull.
            addresses.filterIsInstance<Inet4Address>().firstOrNull()?.hostAddress
        }.getOrNull()
    }
}
