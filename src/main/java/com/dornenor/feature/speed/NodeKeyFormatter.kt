/*
 * Builds an "id:name" key from an account method, so id 3 with name "b" gives "3:b".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccountMethod

internal object NodeKeyFormatter : (AccountMethod) -> String {
    override fun invoke(it: AccountMethod): String = "${it.id}:${it.name}"
}
