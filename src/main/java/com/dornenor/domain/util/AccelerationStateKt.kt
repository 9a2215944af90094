/*
 * Builds an AccelerationUiState for a game: status and button labels, and which of the download
 * button, area selector or action button shows. The Game extension tests the game's process or
 * package name with a caller-supplied predicate to decide if it is installed, then hands the
 * game's area names to the plain builder.
 */
package com.dornenor.domain.util

import com.dornenor.domain.model.Game

val excludedPackages = setOf("com.dornenor.speedclient", "com.app.baozi")

fun createUiState(
    notInstallStart: String,
    isInstalled: Boolean,
    areaNames: List<String>,
    isAccelerating: Boolean,
    selectedAreaName: String,
): AccelerationUiState {
    // Blank and repeated names are dropped first, so ["", "A", "A"] counts as one area.
    val areas = areaNames.filter { it.isNotBlank() }.distinct()
    val isDownloadRequired = notInstallStart == "0" && !isInstalled
    val hasMultipleAreas = areas.size > 1
    // Falls back from the chosen area to the first area, then to the placeholder label.
    val areaText = selectedAreaName.ifBlank { areas.firstOrNull() ?: "" }.ifBlank { "选择区服" }

    val statusText = when {
        isDownloadRequired -> "待下载"
        isAccelerating -> "加速中"
        else -> "待加速"
    }
    val actionText = when {
        isDownloadRequired -> "下载"
        isAccelerating -> "加速中"
        else -> "加速"
    }

    // With two areas and not accelerating, the selector shows and the action hides; once
    // accelerating, the reverse.
    return AccelerationUiState(
        isInstalled = isInstalled,
        isDownloadRequired = isDownloadRequired,
        isAccelerating = isAccelerating,
        hasMultipleAreas = hasMultipleAreas,
        statusText = statusText,
        actionText = actionText,
        showDownload = isDownloadRequired,
        showAreaSelector = !isDownloadRequired && hasMultipleAreas && !isAccelerating,
        showAction = !isDownloadRequired && (!hasMultipleAreas || isAccelerating),
        areaText = areaText,
        buttonStyle = if (isAccelerating) 2 else 1,
    )
}

fun Game.collectAreaNames(): List<String> = buildList {
    val primaryArea = processList.firstOrNull { it.isNotBlank() }
    // Excluded names are removed after this choice, so an excluded process name leaves an empty
    // list instead of falling back.
    val packageAreaName = packageName.takeIf { primaryArea == null && it.isNotBlank() }
    add(primaryArea)
    add(packageAreaName)
}.filterNotNull().filterNot { it in excludedPackages }

fun Game.createUiState(
    speedingGameId: String,
    areaNameChecker: (String) -> Boolean,
): AccelerationUiState {
    val areas = collectAreaNames()
    val isInstalled = areas.any(areaNameChecker)
    val notInstallStart = this.notInstallStart
    val isDownloadRequired = notInstallStart == "0" && !isInstalled
    // A game needing download never counts as accelerating, even when its id matches.
    val isAccelerating = !isDownloadRequired && this.id == speedingGameId

    return createUiState(
        notInstallStart = notInstallStart,
        isInstalled = isInstalled,
        areaNames = this.areas.map { it.name },
        isAccelerating = isAccelerating,
        selectedAreaName = "",
    )
}
