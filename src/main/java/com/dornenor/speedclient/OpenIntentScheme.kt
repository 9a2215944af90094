/*
 * Carries the raw URL of an intent-scheme link to open.
 */
package com.dornenor.speedclient

data class OpenIntentScheme(val rawUrl: String)
