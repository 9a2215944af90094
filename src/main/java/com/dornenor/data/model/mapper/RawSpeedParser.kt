/*
 * Turns a raw JSON element into an optional Int by passing it unchanged to parseFlexibleFirstPort
 * and returning its result.
 */
package com.dornenor.data.model.mapper

import com.google.gson.JsonElement

internal object RawSpeedParser {
    operator fun invoke(raw: JsonElement): Int? = parseFlexibleFirstPort(raw)
}
