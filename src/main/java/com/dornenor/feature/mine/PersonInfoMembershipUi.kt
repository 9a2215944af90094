/*
 * Carries a membership badge flag and two package texts for display.
 */
package com.dornenor.feature.mine

internal data class PersonInfoMembershipUi(
    val showVipBadge: Boolean,
    val heroPackageText: String,
    val packageStatusText: String,
)
