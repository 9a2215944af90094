/*
 * Restored area and method ids, and whether surviving view model state is reused.
 */
package com.dornenor.feature.speed

data class RestoredDetailSelectionDecision(
    val areaId: String,
    val methodId: String,
    val reuseSurvivingViewModelState: Boolean
)
