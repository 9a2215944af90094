/*
 * Same id:name formatting as AccMethodIdNameFormatter; id 7 named B yields "7:B".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccMethod

object AccMethodIdNameFormatterB : (AccMethod) -> String {
    override fun invoke(it: AccMethod): String {
        return "${it.id}:${it.name}"
    }
}
