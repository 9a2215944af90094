/*
 * Passes the OK report for h through attemptUserPlaneReport and returns its result.
 */
package com.dornenor.vpn.core

internal class RecoverReportGatedAttempt(
    private val h: Long,
) : () -> UserPlaneReportResult {
    override fun invoke(): UserPlaneReportResult =
        attemptUserPlaneReport(RecoverReportOkCall(h))
}
