/*
 * Outcomes of checking a pending order; every case except Unchanged carries the order code it
 * concerns.
 */
package com.dornenor.speedclient

sealed interface PaymentCheckResult {
    object Unchanged : PaymentCheckResult
    data class AlreadyPaid(val orderCode: String) : PaymentCheckResult
    data class VerificationFailed(val orderCode: String, val message: String) : PaymentCheckResult
    data class UnpaidCleared(val orderCode: String) : PaymentCheckResult
}
