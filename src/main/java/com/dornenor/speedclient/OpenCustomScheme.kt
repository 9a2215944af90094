/*
 * Carries the raw URL of a custom-scheme link to open.
 */
package com.dornenor.speedclient

data class OpenCustomScheme(val rawUrl: String)
