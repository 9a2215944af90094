/*
 * Keeps an optional Int only when it is above zero: 5 stays 5, while 0, -3 and null become null.
 */
package com.dornenor.data.model.mapper

internal object PositiveIntOrNull {
    operator fun invoke(value: Int?): Int? = value?.takeIf { it > 0 }
}
