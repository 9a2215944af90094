/*
 * Formats an account method as its id and name joined by a colon, so id 5 with name "a" gives
 * "5:a".
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccountMethod

internal object EntryKeyFormatter : (AccountMethod) -> String {
    override fun invoke(it: AccountMethod): String = "${it.id}:${it.name}"
}
