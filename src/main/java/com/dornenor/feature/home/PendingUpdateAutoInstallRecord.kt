/*
 * Records a pending auto-install: the target version code, the APK path and a timestamp in
 * milliseconds.
 */
package com.dornenor.feature.home

data class PendingUpdateAutoInstallRecord(
    val targetVersionCode: String = "",
    val apkAbsolutePath: String = "",
    val timestampMs: Long = 0L,
)
