/*
 * Holds the payment checks used around web checkout: polling an order's paid status with backoff,
 * settling a leftover WeChat order before a new one is created, and matching a requested package
 * and plan against the fetched package list. The network calls are passed in as lambdas, and their
 * CallResult values are mapped to sealed outcome types.
 */
package com.dornenor.speedclient

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.ChargePackage
import kotlinx.coroutines.delay

/**
 * With these defaults the first check runs at once, and the next two run after 800 ms and 1600 ms,
 * about 2.4 s of waiting over three tries.
 */
internal val retryDelaysMs = longArrayOf(0L, 800L, 1600L)

internal suspend fun checkWebOrderWithRetry(
    outTradeNo: String,
    delaysMs: LongArray = retryDelaysMs,
    delayer: suspend (Long) -> Unit = { delay(it) },
    check: suspend (String) -> CallResult<Boolean>
): WebOrderOutcome {
    // 空 delaysMs 时至少查询一次。
    val delays = if (delaysMs.isEmpty()) longArrayOf(0L) else delaysMs
    delays.forEachIndexed { index, delay ->
        if (delay > 0) delayer(delay)
        val isLastAttempt = index == delays.lastIndex
        when (val result = check(outTradeNo)) {
            is CallResult.Success -> {
                if (result.value) return WebOrderOutcome.OrderSucceeded
                // 中间尝试未支付时继续按退避间隔重试。
                if (isLastAttempt) return WebOrderOutcome.OrderRetryExhausted
            }
            is CallResult.Failure -> {
                // 查询失败立即返回，不再重试。
                return WebOrderOutcome.OrderFailed(result.message)
            }
            is CallResult.Empty -> {
                // An empty result on an earlier attempt is retried like an unpaid one; on the last
                // attempt it fails with an empty message.
                if (isLastAttempt) return WebOrderOutcome.OrderFailed("")
            }
        }
    }
    return WebOrderOutcome.OrderRetryExhausted
}

internal suspend fun reconcileStaleWechatOrderBeforeCreate(
    staleOutTradeNo: String?,
    queryOrderStatus: suspend (String) -> CallResult<Boolean>,
    closeBestEffort: (String) -> Unit
): PaymentCheckResult {
    // A null, empty or whitespace-only number skips both the query and the close.
    val outTradeNo = staleOutTradeNo?.trim().orEmpty()
    if (outTradeNo.isEmpty()) return PaymentCheckResult.Unchanged

    return when (val result = queryOrderStatus(outTradeNo)) {
        is CallResult.Success -> {
            // 无论查询结果如何都会尝试关闭旧单。
            closeBestEffort(outTradeNo)
            if (result.value) {
                PaymentCheckResult.AlreadyPaid(outTradeNo)
            } else {
                PaymentCheckResult.UnpaidCleared(outTradeNo)
            }
        }
        is CallResult.Failure -> {
            // 无法确认旧单支付状态。
            closeBestEffort(outTradeNo)
            PaymentCheckResult.VerificationFailed(outTradeNo, result.message)
        }
        is CallResult.Empty -> {
            closeBestEffort(outTradeNo)
            PaymentCheckResult.VerificationFailed(outTradeNo, "")
        }
    }
}

internal fun findMatchingChargePackage(
    requestedPackageId: String,
    requestedPlanId: String,
    packages: List<ChargePackage>
): VerifiedWebCheckout? {
    val packageId = requestedPackageId.trim()
    val planId = requestedPlanId.trim()
    if (packageId.isBlank() || planId.isBlank()) return null

    val matchedPackage = packages.firstOrNull {
        // Entries with a blank packageId match by id instead, and the returned checkout uses the
        // same fallback.
        val currentPackageId = it.packageId.ifBlank { it.id }.trim()
        currentPackageId == packageId && it.planId.trim() == planId
    } ?: return null
    val amount = matchedPackage.price.trim().toBigDecimalOrNull() ?: return null

    // A price such as "0.00" has signum 0 and gives null, just as an unparsable price does.
    if (amount.signum() != 1) return null
    return VerifiedWebCheckout(
        packageId = matchedPackage.packageId.ifBlank { matchedPackage.id }.trim(),
        planId = matchedPackage.planId.trim(),
        amount = matchedPackage.price.trim()
    )
}
