/*
 * Initializes the ad SDK with the app instance only when preferences allow it and launch-time init
 * is wanted.
 */
package com.dornenor.speedclient

import com.dornenor.core.preference.AppPreferences
import com.dornenor.speedclient.ad.AdSdkManager

class PrefetchConfigCoroutine {

    /**
     * 满足条件时执行广告 SDK 初始化。
     */
    suspend fun run() {
        if (AppPreferences.isAdInitAllowed() && AdSdkManager.shouldInitOnLaunch()) {
            AdSdkManager.init(DorneNorApp.instance)
        }
    }
}
