/*
 * Wraps an optional coupon list together with BaseDto's type, msg and timestamp.
 */
package com.dornenor.data.model

data class CouponResponseDto(
    val list: List<CouponBeanDto>? = null
) : BaseDto()
