/*
 * Holds one plan record whose fields are all nullable strings defaulting to null, plus a mutable
 * isCheck flag.
 */
package com.dornenor.data.model

/**
 * Since isCheck is a constructor property, changing it changes equals and hashCode results.
 */
data class PackagePlanDto(
    val id: String? = null,
    val name: String? = null,
    val intro: String? = null,
    val price: String? = null,
    val old_price: String? = null,
    val package_id: String? = null,
    val package_type: String? = null,
    val package_name: String? = null,
    val length: String? = null,
    val old_length: String? = null,
    val is_activity: String? = null,
    val is_first_recharge: String? = null,
    val length_format: String? = null,
    val display_format: String? = null,
    val activity_title: String? = null,
    val active_length_format: String? = null,
    var isCheck: Boolean = false,
)
