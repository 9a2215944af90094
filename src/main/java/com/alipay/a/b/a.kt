/*
 * The project's own coroutine helpers (under a library package name, as the build left them), in
 * the call forms the data layer uses: Q runs a block on another dispatcher and returns its result,
 * C starts a block in a scope and hands back its Job, u collects a flow into a block.
 */
package com.alipay.a.b

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object a {
    /** Runs [block] in [context] and returns its result. */
    @JvmStatic
    suspend fun <T> Q(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    /**
     * Starts [block] in [scope]: [context] (null = none) is added to the scope's, [start] is the
     * CoroutineStart ordinal (0 = DEFAULT); [mask] tells which of those two the caller left out.
     */
    @JvmStatic
    fun C(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(
            if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
            block,
        )

    /** Collects [flow], handing each value to [block]; returns when the flow completes. */
    @JvmStatic
    suspend fun u(flow: Flow<*>, block: suspend (Any?) -> Unit) {
        flow.collect { block(it) }
    }
}
