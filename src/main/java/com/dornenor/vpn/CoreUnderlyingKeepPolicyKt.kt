/*
 * A compare-and-set loop retries until the stored value already meets candidate or the swap
 * succeeds, so concurrent raises keep the maximum.
 */
@file:JvmName("CoreUnderlyingKeepPolicyKt")

package com.dornenor.vpn

import java.util.concurrent.atomic.AtomicLong

// Atomically raises the stored value to candidate; never lowers it.
fun AtomicLong.raiseTo(candidate: Long) {
    while (true) {
        val current = get()
        if (candidate <= current || compareAndSet(current, candidate)) return
    }
}
