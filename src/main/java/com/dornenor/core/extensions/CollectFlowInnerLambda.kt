/*
 * Forwards this flow and block unchanged to u, returning when u returns.
 */
package com.dornenor.core.extensions

import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<*>.collectFlowInnerLambda(block: suspend (Any?) -> Unit) {
    com.alipay.a.b.a.u(this, block)
}
