/*
 * Holds an active flag with the membership status and description texts.
 */
package com.dornenor.feature.mine

data class MineMembershipCopy(
    val isActive: Boolean,
    val statusText: String,
    val descriptionText: String
)
