/*
 * Wraps a cached payload string; as a data class, equality compares the payload.
 */
package com.dornenor.data.repository

internal data class CacheHit(val payload: String)
