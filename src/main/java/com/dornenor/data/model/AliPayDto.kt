/*
 * Extends BaseDto with three nullable strings: response, notify_url and order_code.
 */
package com.dornenor.data.model

data class AliPayDto(
    val response: String? = null,
    val notify_url: String? = null,
    val order_code: String? = null
) : BaseDto()
