/*
 * Holds the flags and texts that buildUiState derives for one game's acceleration controls.
 */
package com.dornenor.domain.util

data class AccelerationUiState(
    val isInstalled: Boolean,
    val isDownloadRequired: Boolean,
    val isAccelerating: Boolean,
    val hasMultipleAreas: Boolean,
    val statusText: String,
    val actionText: String,
    val showDownload: Boolean,
    val showAreaSelector: Boolean,
    val showAction: Boolean,
    val areaText: String,
    val buttonStyle: Int
)
