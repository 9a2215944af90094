/*
 * Domain record whose name and address each have several nullable alternative properties.
 */
package com.dornenor.data.model

data class HookDomainDto(
    val domain_name: String? = null,
    val domain: String? = null,
    val host: String? = null,
    val domain_ip: String? = null,
    val ip: String? = null,
    val addr: String? = null
)
