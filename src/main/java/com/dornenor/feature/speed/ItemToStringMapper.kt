/*
 * Maps an account method to id:name. For example, id 3 with name Fast gives 3:Fast.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccountMethod

internal class ItemToStringMapper() : (AccountMethod) -> String { override operator fun invoke(item: AccountMethod): String = "${item.id}:${item.name}" }
