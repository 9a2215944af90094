/*
 * Carries a normalized URL for an external HTTP link to open.
 */
package com.dornenor.speedclient

data class OpenExternalHttp(val normalizedUrl: String)
