/*
 * Produces an "id:name" key for an account method, so id 9 with name "d" gives "9:d".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccountMethod

internal object TagKeyFormatter : (AccountMethod) -> String {
    override fun invoke(it: AccountMethod): String = "${it.id}:${it.name}"
}
