/*
 * Invoking it runs ConfigCache.awaitRefresh and returns once that call returns.
 */
package com.dornenor.feature.home

import com.dornenor.domain.cache.ConfigCache

class PrefetchGraceWait {
    suspend operator fun invoke() {
        ConfigCache.awaitRefresh()
    }
}
