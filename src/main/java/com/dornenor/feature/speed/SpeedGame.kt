/*
 * Holds one game's speed data as an immutable value; every property has a default, so partial data
 * can build an instance and copy can change it.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameAssistTool

/**
 * Generated equality compares every property, list contents and the isInstalled and isAccelerating
 * flags included, so instances that differ only in a flag are unequal.
 */
data class SpeedGame(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val description: String = "",
    val processList: List<String> = emptyList(),
    val downUrl: String = "",
    val notInstallStart: String = "1",
    val isFree: String = "0",
    val areas: List<SpeedArea> = emptyList(),
    val selectedAreaId: String = "",
    val selectedAreaName: String = "",
    val accMethod: Int = 0,
    val labels: List<String> = emptyList(),
    val linkLabels: List<SpeedLinkLabel> = emptyList(),
    val assistTools: List<GameAssistTool> = emptyList(),
    val describeName: String = "",
    val describeUrl: String = "",
    val useServerIds: List<String> = emptyList(),
    val tunnelServerIds: List<String> = emptyList(),
    val selectedAccMethodId: String = "",
    val selectedAccMethodName: String = "",
    val dns: String = "",
    val ipList: List<String> = emptyList(),
    val isInstalled: Boolean = false,
    val isAccelerating: Boolean = false,
) {
    /** A game that may not start uninstalled ("0") and is not installed must be downloaded first. */
    val isDownloadRequired: Boolean get() = notInstallStart == "0" && !isInstalled
}
