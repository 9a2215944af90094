/*
 * Formats an AccMethod as id, colon, name; id 3 named A yields "3:A".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccMethod

object AccMethodIdNameFormatter : (AccMethod) -> String {
    override fun invoke(it: AccMethod): String {
        return "${it.id}:${it.name}"
    }
}
