/*
 * The two lanes of native requests: SHORT for the interactive calls a user waits on (login, orders,
 * connect ...; short permit and worker waits, small pool) and NORMAL for background loads. The lane
 * number is what NativeRequestDispatcher and PriorityGate take; the higher lane is served first.
 */
package com.dornenor.data.api

enum class NativePriority(
    /** 2 = interactive pool, 1 = background pool. */
    val lane: Int,
) {
    SHORT(2),
    NORMAL(1),
}
