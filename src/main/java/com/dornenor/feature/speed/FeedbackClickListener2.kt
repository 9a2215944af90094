/*
 * Routes a click on the feedback screen by action code: 1 selects a POOR rating, and 0 or any
 * other code opens the main activity.
 */
package com.dornenor.feature.speed

class FeedbackClickListener2(
    private val activity: AccelerationFeedbackActivity,
    private val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (action) {
            0 -> activity.openMainActivity()
            1 -> activity.selectRating(SpeedRating.POOR)
            else -> activity.openMainActivity()
        }
    }
}
