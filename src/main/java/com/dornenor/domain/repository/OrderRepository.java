/*
 * Declares order operations in suspending-function form, each keyed by a session id: createOrder
 * yields connection info for a node, and payOrder and cancelOrder yield a Boolean Result.
 */
package com.dornenor.domain.repository;

import com.dornenor.core.result.Result;
import com.dornenor.domain.model.VpnConnectionInfo;

import kotlin.coroutines.Continuation;

public interface OrderRepository {

    public abstract Object createOrder(String sessionId, String nodeId, String token, Continuation<? super Result<VpnConnectionInfo>> continuation);

    public abstract Object payOrder(String sessionId, String orderId, String amount, Continuation<? super Result<Boolean>> continuation);

    public abstract Object cancelOrder(String sessionId, String orderId, Continuation<? super Result<Boolean>> continuation);
}
