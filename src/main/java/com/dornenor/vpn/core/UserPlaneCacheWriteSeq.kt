/*
 * Callers take a snapshot of seq before their work. publishIfFresh then runs its block only if no
 * write or publish has happened since and stillCurrent holds.
 */
package com.dornenor.vpn.core

/**
 * 用户平面缓存写入序号：每次写入递增 seq，
 * publishIfFresh 仅在 seq 未变且仍有效时执行发布。
 */
class UserPlaneCacheWriteSeq(
    private val lock: Any = Any(),
) {
    private var seq = 0L

    fun publishIfFresh(
        expectedSeq: Long,
        stillCurrent: () -> Boolean,
        block: () -> Unit,
    ): Boolean = synchronized(lock) {
        if (seq != expectedSeq || !stillCurrent()) {
            false
        } else {
            // Bumping seq before the block means a second publish attempt with the same snapshot
            // returns false.
            seq++
            block()
            true
        }
    }

    fun <T> write(block: () -> T): T = synchronized(lock) {
        seq++
        block()
    }

    fun snapshot(): Long = synchronized(lock) { seq }
}
