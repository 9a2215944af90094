/*
 * Joins an account method's id and name with a colon, so id 7 with name "c" gives "7:c".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccountMethod

internal object RouteKeyFormatter : (AccountMethod) -> String {
    override fun invoke(it: AccountMethod): String = "${it.id}:${it.name}"
}
