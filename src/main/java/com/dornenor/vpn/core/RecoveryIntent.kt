/*
 * Describes one recovery request by its kind and source, stamped with a handle, service
 * generation, UDP epoch hint and physical reset sequence. atMs defaults to the monotonic
 * elapsed-realtime clock at construction, so wall-clock changes do not shift it.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

/**
 * 故障恢复意图：携带接口句柄、来源与服务实例代数等身份信息。
 */
data class RecoveryIntent(
    val kind: Kind,
    val source: String,
    val handle: Long = 0L,
    val atMs: Long = SystemClock.elapsedRealtime(),
    val detail: String = "",
    /** 服务实例代数 */
    val serviceGen: Long = 0L,
    /** UDP 平面 epoch */
    val udpEpochHint: Long = 0L,
    /** UDP 平面物理重置序号，0 表示不参与 */
    val physicalResetSeq: Long = 0L,
) {
    enum class Kind {
        /** 蜂窝接口丢失 */
        CELL_LOST,
        /** WiFi 接口丢失 */
        WIFI_LOST,
        /** WiFi 接口重新出现 */
        WIFI_REAPPEAR,
        /** 蜂窝接口重新出现 */
        CELL_REAPPEAR,
        HOLD_REAPPEAR,
        SENSOR_HGPD,
        SENSOR_DOWN_SILENCE,
        /** UDP 平面失效 */
        SENSOR_UDP_SILENCE,
        SENSOR_DISCARD_SIDE_EFFECT,
        SENSOR_OWNER_IDLE,
        PENDING_TICK,
        MBB_COMPLETED_SYNC,
        /** UDP 平面重置 */
        UDP_PLANE_RESET;

        /**
         * SENSOR_UDP_SILENCE is both a sensor kind and UDP-local, while HOLD_REAPPEAR,
         * PENDING_TICK and MBB_COMPLETED_SYNC count as neither.
         */
        fun isSensor(): Boolean = this == SENSOR_HGPD || this == SENSOR_DOWN_SILENCE ||
            this == SENSOR_UDP_SILENCE || this == SENSOR_DISCARD_SIDE_EFFECT ||
            this == SENSOR_OWNER_IDLE

        /** 只作用于 UDP 平面的意图 */
        fun isUdpLocal(): Boolean = this == SENSOR_UDP_SILENCE || this == UDP_PLANE_RESET
    }
}
