/*
 * Maps null, empty and whitespace-only strings to null and leaves every other string as given.
 */
package com.dornenor.data.model.mapper

internal object HookIpOrNull {
    operator fun invoke(value: String?): String? = value?.takeIf { it.isNotBlank() }
}
