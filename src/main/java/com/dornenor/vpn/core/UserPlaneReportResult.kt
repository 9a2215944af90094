/*
 * Outcome of a user-plane report: unsupported, rejected with a return code, or reported.
 */
package com.dornenor.vpn.core

/**
 * Result of a user-plane report.
 */
sealed class UserPlaneReportResult {
    object Unsupported : UserPlaneReportResult()
    data class Rejected(val rc: Int) : UserPlaneReportResult()
    object Reported : UserPlaneReportResult()
}
