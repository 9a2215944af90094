/*
 * Treats a blank value like a missing one by returning null, and otherwise returns the given
 * string unchanged.
 */
package com.dornenor.data.model.mapper

internal object FilterDomesticOrNull {
    operator fun invoke(filterDomestic: String?): String? = filterDomestic?.takeIf { it.isNotBlank() }
}
