/*
 * Describes one coupon through nullable string fields and an optional package_plan list of
 * CouponPlanDto entries.
 */
package com.dornenor.data.model

/**
 * isCheck is the only mutable and only non-null property, and it starts as false.
 */
data class CouponBeanDto(
    val id: String? = null,
    val cdkey_id: String? = null,
    val value: String? = null,
    val value_label: String? = null,
    val title: String? = null,
    val end_time: String? = null,
    val status: String? = null,
    val end_time_format: String? = null,
    val cdkey: String? = null,
    val package_type: String? = null,
    val is_activity_use: String? = null,
    val package_plan: List<CouponPlanDto>? = null,
    var isCheck: Boolean = false,
)
