/*
 * Caches the given user in memory when invoked and copies its video-closing flag into app
 * preferences.
 */
package com.dornenor.speedclient

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User

internal class CacheConfigAction(private val config: User, prefetcher: StartupPrefetcher, requestTime: Long) :
    () -> Unit {
    override fun invoke() {
        MemoryCache.user = this.config
        val videoClosed: String? = this.config.closeVideo
        // Null leaves the stored preference untouched; only "1" counts as true.
        if (videoClosed != null) {
            AppPreferences.setUserCloseVideo(videoClosed == "1")
        }
    }

}
