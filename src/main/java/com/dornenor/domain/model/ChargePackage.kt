/*
 * Holds one charge package's details as an immutable value, with the equality, hashing and copy
 * that a data class generates.
 */
package com.dornenor.domain.model

/**
 * Every field has a default, so ChargePackage() builds an empty package, while price,
 * originalPrice and duration are kept as text.
 */
data class ChargePackage(
    val id: String = "",
    val name: String = "",
    val price: String = "",
    val originalPrice: String = "",
    val duration: String = "",
    val description: String = "",
    val planId: String = "",
    val packageId: String = "",
    val packageType: String = "",
    val packageName: String = "",
    val activityFlag: String = "0",
    val isActivity: Boolean = false,
    val activityTitle: String = "",
    val type: Int = 0
)
