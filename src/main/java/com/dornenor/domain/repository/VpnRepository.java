/*
 * Connection calls in Kotlin suspend form; every method takes an endpoint first and a Continuation
 * last, resolving to CallResult of Boolean or VpnConnectionInfo.
 */
package com.dornenor.domain.repository;

import com.dornenor.core.result.CallResult;
import com.dornenor.domain.model.VpnConnectionInfo;

import kotlin.coroutines.Continuation;

public interface VpnRepository {
    Object connect(String endpoint, String token, Continuation<? super CallResult<Boolean>> cont);
    Object reportStatus(String endpoint, String sessionId, String status, Continuation<? super CallResult<Boolean>> cont);
    Object fetchConnectionInfo(String endpoint, String token, String sessionId, Continuation<? super CallResult<VpnConnectionInfo>> cont);
}
