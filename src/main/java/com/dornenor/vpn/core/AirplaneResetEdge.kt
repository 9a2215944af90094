/*
 * Turns airplane-mode broadcasts into at most one fresh sequence number per OFF edge, resetting on
 * each ON so that repeated OFF broadcasts return 0.
 */
package com.dornenor.vpn.core

/**
 * 飞行模式边沿重置锚点。
 *
 * - 收到 OFF：如果自上次 ON 以来尚未分配 seq，分配新 seq 并返回；否则返回 0。
 * - 收到 ON：清除 seq 锚点并返回 0，下一次 OFF 重新分配。
 *
 * @param nextSeq 由宿主注入的 seq 来源。
 */
class AirplaneResetEdge(private val nextSeq: () -> Long) {
    /** 自上次 ON 以来分配的 seq；0 表示尚未分配。 */
    private var offSeqSinceLastOn: Long = 0L

    /**
     * 返回本次回调新分配的 offSeq；ON 或已分配过时返回 0。
     */
    fun onBroadcast(stateOn: Boolean): Long {
        if (stateOn) {
            offSeqSinceLastOn = 0L
            return 0L
        }
        if (offSeqSinceLastOn > 0L) return 0L
        // Relies on nextSeq returning a positive value; a zero or negative one leaves the anchor
        // unset, so the next OFF allocates again.
        offSeqSinceLastOn = nextSeq()
        return offSeqSinceLastOn
    }

    /** 当前锚定的 seq。 */
    val currentOffSeq: Long get() = offSeqSinceLastOn
}
