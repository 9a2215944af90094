/*
 * Function object that maps an AccMethod to its id wherever an (AccMethod) -> Int is expected.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccMethod

object AccMethodIdSelector : Function1<AccMethod, Int> {
    override fun invoke(method: AccMethod): Int = method.id
}
