/*
 * Function object that puts a url, a title and a reward-video preload flag into a given Intent as
 * extras.
 */
package com.dornenor.feature.home

import android.content.Intent

internal class IntentExtrasSetter(
    private val url: String,
    private val title: String,
    private val preloadRewardVideo: Boolean
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // Whatever reads this Intent must use these same key strings.
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("preloadRewardVideo", preloadRewardVideo)
    }
}
