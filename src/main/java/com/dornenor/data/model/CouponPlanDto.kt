/*
 * Holds a nullable id and name for one entry of a coupon's package_plan.
 */
package com.dornenor.data.model

data class CouponPlanDto(
    val id: String? = null,
    val name: String? = null,
)
