/*
 * Maps an account method to its id.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccountMethod

internal object ItemNameMapper : (AccountMethod) -> Any? {
    override fun invoke(p1: AccountMethod): Any? = p1.id
}
