package com.dornenor.vpn.core

/**
 * 用户面结论上报的 JNI 边界策略：
 * 返回码 0 = 已上报，其他取值携带于 Rejected 供调用方记录；
 * UnsatisfiedLinkError 按 Unsupported 处理，不抛错。
 */
fun attemptUserPlaneReport(report: () -> Int): UserPlaneReportResult =
    try {
        val rc = report()
        if (rc == 0) UserPlaneReportResult.Reported else UserPlaneReportResult.Rejected(rc)
    } catch (e: UnsatisfiedLinkError) {
        UserPlaneReportResult.Unsupported
    }
