/*
 * Passes an empty string and the given string list to d.x and returns its result.
 */
package com.dornenor.feature.speed

import com.bytedance.tools.d.d

internal object ListJoiner : (List<String>) -> String {
    override fun invoke(locals: List<String>): String = d.x("", locals)
}
