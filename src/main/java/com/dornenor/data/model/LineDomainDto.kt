/*
 * Line domain record whose host and identifier each have several nullable alternative properties.
 */
package com.dornenor.data.model

data class LineDomainDto(
    val domain: String? = null,
    val domain_name: String? = null,
    val host: String? = null,
    val line_id: String? = null,
    val server_id: String? = null,
    val id: String? = null
)
