/*
 * Holds one coupon's details as an immutable value, with every field defaulted.
 */
package com.dornenor.domain.model

/**
 * isUsed, isExpired and isActivityUse are stored flags that default to false and are not worked
 * out from expireTime.
 */
data class Coupon(
    val id: String = "",
    val code: String = "",
    val name: String = "",
    val title: String = "",
    val discount: String = "",
    val valueLabel: String = "",
    val expireTime: String = "",
    val packageType: String = "",
    val isUsed: Boolean = false,
    val isExpired: Boolean = false,
    val isActivityUse: Boolean = false
)
