/*
 * Click handler that starts RuntimeLogActivity from GameDetailActivity with an explicit intent
 * that carries no extras.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.view.View

/**
 * Handles a click on GameDetailActivity that navigates to the runtime log page.
 */
class OpenRuntimeLogHandler(private val activity: GameDetailActivity) : (View) -> Unit {

    /**
     * Navigate to RuntimeLogActivity.
     */
    override fun invoke(v: View) {
        activity.startActivity(Intent(activity, RuntimeLogActivity::class.java))
    }
}
