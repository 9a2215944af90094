/*
 * Turns a game's process names, server areas and the currently accelerated game id into an
 * AccelerationUiState. buildUiStateForGame tests the collected names with a caller predicate,
 * derives the install and acceleration flags, and passes them to buildUiState. buildUiState then
 * filters the areas and picks the texts and visibility.
 */
package com.dornenor.domain.util

import com.dornenor.domain.model.Game

fun buildUiState(
    notInstallStart: String,
    isInstalled: Boolean,
    availableAreas: List<String>,
    isAccelerating: Boolean,
    selectedAreaName: String
): AccelerationUiState {
    val areas = availableAreas.filter { it.isNotBlank() }.distinct()
    // A download is needed only when notInstallStart is "0" and the game is not installed. This
    // case takes precedence over the others in the texts and visibility.
    val needsDownload = notInstallStart == "0" && !isInstalled
    // With two or more areas and no acceleration, the area selector replaces the action. With one
    // or no area, or while accelerating, the action shows.
    val hasMultipleAreas = areas.size > 1
    // A blank selection falls back to the first area. With no areas at all, the placeholder text
    // is shown.
    val effectiveArea = if (selectedAreaName.isBlank()) areas.firstOrNull().orEmpty() else selectedAreaName

    return AccelerationUiState(
        isInstalled = isInstalled,
        isDownloadRequired = needsDownload,
        isAccelerating = isAccelerating,
        hasMultipleAreas = hasMultipleAreas,
        statusText = when {
            needsDownload -> "待下载"
            isAccelerating -> "加速中"
            else -> "待加速"
        },
        actionText = when {
            needsDownload -> "下载"
            isAccelerating -> "加速中"
            else -> "加速"
        },
        showDownload = needsDownload,
        showAreaSelector = !needsDownload && hasMultipleAreas && !isAccelerating,
        showAction = !needsDownload && (!hasMultipleAreas || isAccelerating),
        areaText = effectiveArea.ifBlank { "选择区服" },
        // 2：加速中的按钮样式，1：其余状态的按钮样式
        buttonStyle = if (isAccelerating) 2 else 1
    )
}

fun Game.collectProcessNames(): List<String> {
    val names = buildList {
        this@collectProcessNames.processList
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach(::add)
        this@collectProcessNames.packageName
            .trim()
            .takeIf { it.isNotEmpty() }
            ?.let(::add)
    }.distinct()

    // Accelerator packages never count. A game listing only them gets an empty list, so no process
    // can match.
    val meaningful = names.filterNot { it in ACCELERATOR_PACKAGES }
    if (meaningful.isEmpty()) return emptyList()

    // 只剩系统包时，仅保留第一个
    val nonSystem = meaningful.filterNot { it in SYSTEM_PACKAGES }
    // For example, [com.android.vending, com.google.android.gms] yields [com.android.vending]. Any
    // non-system name removes all system ones.
    return nonSystem.ifEmpty { listOf(meaningful.first()) }
}

fun Game.anyProcessMatches(predicate: (String) -> Boolean): Boolean {
    return collectProcessNames().any(predicate)
}

fun Game.buildUiStateForGame(
    speedingGameId: String,
    isProcessRunning: (String) -> Boolean
): AccelerationUiState {
    val isInstalled = anyProcessMatches(isProcessRunning)
    // True only for the game whose id equals speedingGameId, and only if it is installed or
    // notInstallStart is not "0".
    val isAccelerating = (isInstalled || notInstallStart != "0") &&
        speedingGameId == id

    return buildUiState(
        notInstallStart = notInstallStart,
        isInstalled = isInstalled,
        availableAreas = areas.map { it.name },
        isAccelerating = isAccelerating,
        selectedAreaName = ""
    )
}

val ACCELERATOR_PACKAGES = setOf(
    "com.dornenor.speedclient",
    "com.app.baozi"
)

val SYSTEM_PACKAGES = setOf(
    "com.google.android.gms",
    "com.google.android.gsf",
    "com.google.android.play.games",
    "com.google.android.webview",
    "com.android.webview",
    "com.android.vending",
    "com.android.settings",
    "com.android.chrome"
)
