/*
 * Payment operations in Kotlin suspend form: each method takes a Continuation last and returns
 * Object, either the result or the suspension marker. Results are CallResult values; createOrder's
 * continuation is untyped.
 */
package com.dornenor.domain.repository;

import com.dornenor.core.result.CallResult;
import com.dornenor.domain.model.ChargePackage;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface PaymentRepository {
    Object createOrder(String token, String packageId, String payType, String providerCode, String channel, String deviceId, Continuation cont);
    Object confirmPayment(String token, String orderId, Continuation<? super CallResult<Boolean>> cont);
    Object cancelOrder(String token, String orderId, Continuation<? super CallResult<Boolean>> cont);
    Object getChargePackages(String token, Continuation<? super CallResult<? extends List<ChargePackage>>> cont);
}
