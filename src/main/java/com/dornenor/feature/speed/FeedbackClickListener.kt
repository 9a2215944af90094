/*
 * Handles taps on the feedback screen by actionId: 0 opens the main activity, 1 picks a good
 * rating, and any other id submits. Submission reads and updates the activity's rating, flags,
 * error display and selected tags, and ends by handing a FeedbackSubmitTask to C along with the
 * activity's lifecycleScope.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache

internal class FeedbackClickListener(
    private val activity: AccelerationFeedbackActivity,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> activity.openMainActivity()
            1 -> activity.selectRating(SpeedRating.GOOD)
            else -> {
                val rating = activity.rating ?: return
                // Submission is skipped when no rating is chosen, or while opening or submitting
                // is set.
                if (activity.opening || activity.submitting) return
                activity.hideError()

                val content = SpeedReportUtils.buildReportText(
                    summary = activity.getSummary(),
                    rating = rating,
                    selectedTags = activity.selectedTags
                )
                // The record is saved before the token check, so it is kept even when submission
                // stops because the token is blank.
                activity.saveFeedbackRecord(rating, content)
                val token = AppPreferences.getToken()
                if (token.isBlank()) {
                    activity.submitFailed = true
                    activity.showError("登录状态已失效，请重新登录后重试")
                    activity.updateButtons()
                    return
                }
                val user = AccelerationFeedbackActivity.loadCachedUser()
                val feedbackId = SpeedReportUtils.findGameSpeedFeedbackId(
                    MemoryCache.appConfig?.feedbackTypes ?: emptyList()
                )
                val user_name = SpeedReportUtils.resolveUserName(
                    deviceId = user?.phone.orEmpty(),
                    fallbackDeviceId = user?.id.orEmpty().ifBlank { AppPreferences.getDeviceId() }
                )
                // This is set before the hand-off, so a second tap during the request returns at
                // the guard above.
                activity.submitting = true
                com.alipay.a.b.a.C(
                    activity.lifecycleScope,
                    null,
                    0,
                    FeedbackSubmitTask(token, feedbackId, content, user_name, activity, null),
                    3
                )
            }
        }
    }
}
