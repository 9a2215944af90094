/*
 * Applies a fetched AppConfig at startup. It becomes the in-memory config, its links and video
 * switches are written to AppPreferences, and the ad launch decision goes into a BooleanRef shared
 * with whoever created this action. A summary is then logged.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.AppConfig
import com.dornenor.speedclient.ad.AdSdkManager
import kotlin.jvm.internal.Ref

/** 配置预取:把 appConfig 落到 MemoryCache + AppPreferences,并记录广告 SDK 初始化判定。 */
internal class StartupPrefetchConfigAction(
    private val appConfig: AppConfig,
    private val configChanged: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke(): Unit {
        MemoryCache.appConfig = appConfig
        AppPreferences.setServiceLink(appConfig.serviceLink.orEmpty())
        AppPreferences.prefs.edit().putString("free_link", appConfig.freeTimeUrl.orEmpty()).apply()
        AppPreferences.prefs.edit().putBoolean("switch_video", appConfig.switchVideo).apply()
        AppPreferences.setCloseVideo(appConfig.closeVideo)
        // The ref is overwritten on every run, so it ends up false unless the stored preference
        // allows ad init and AdSdkManager also wants init on launch.
        configChanged.element = AppPreferences.isAdInitAllowed() && AdSdkManager.shouldInitOnLaunch()
        Log.i("StartupPrefetch", "prefetchConfig done: gameCategories=${appConfig.gameList.size} " +
            "rankTypes=${appConfig.rankTypes.size} switchVideo=${appConfig.switchVideo} " +
            "closeVideo=${appConfig.closeVideo}")
    }
}
