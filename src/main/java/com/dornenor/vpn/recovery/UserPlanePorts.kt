package com.dornenor.vpn.recovery

import android.net.Network
import android.os.Handler

/**
 * L0 路由闭环(userPlaneRecovery) 依赖的端口.
 */
interface UserPlanePorts {
    /** Service 的 Handler. */
    fun handler(): Handler

    /** VPN 是否处于运行中. */
    fun isVpnRunning(): Boolean

    /** 双 QUIC 主路径是否正在切换中. */
    fun isDualInFlight(): Boolean

    /** rust transport 是否已就绪. */
    fun isRustTransportActive(): Boolean

    /** 刷新底层 VPN 承载网. */
    fun refreshVpnUnderlyingNetworks(reason: String)

    /** 为重新出现的网络请求 hold-reappear 恢复. */
    fun requestNetworkHoldReappearRecovery(network: Network, reason: String)

    /** 当前物理网络. */
    fun currentPhysicalNetwork(): Network?

    /** 当前的 underlying 网络. */
    fun currentUnderlyingNetworks(reason: String): Array<Network>?

    fun lastKnownPhysicalNetwork(): Network?

    /** Core 数据面是否处于物理主路径上. */
    fun isCoreDataPlanePrimary(): Boolean

    /** 双 QUIC 主路径的承载网. */
    fun dualQuicPrimaryNetwork(): Network?

    /** Wi-Fi 抖动后的 core tunnel 恢复. */
    fun recoverCoreTunnelAfterWifiFlap(carry: Network?, source: String): Boolean

    /** 输出 info 日志. */
    fun logUtilsInfo(message: String)

    /** HR 之后 user-plane 稳定时回调. */
    fun onHrUserPlaneSettled(reason: String)

    /** 取消延迟的 bind 清除. */
    fun cancelDelayedBindClear(why: String)

    /** 开启 dual QUIC 之后的静默窗. */
    fun armPostDualQuicQuiet(context: String, hrBusyGuardFinished: Boolean = false)

    /** 清除 dual QUIC 之后的静默窗. */
    fun clearPostDualQuicQuiet(context: String)
}
