package com.dornenor.feature.home

/**
 * Outcome of an APK check: usability flag plus optional error and notice texts.
 */
data class ApkValidationResult(
    val isUsable: Boolean,
    val errorMessage: String? = null,
    val noticeMessage: String? = null
)
