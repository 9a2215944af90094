/*
 * Same id:name formatting as AccMethodIdNameFormatter; id 9 named C yields "9:C".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccMethod

object AccMethodIdNameFormatterC : (AccMethod) -> String {
    override fun invoke(it: AccMethod): String {
        return "${it.id}:${it.name}"
    }
}
