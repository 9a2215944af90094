/*
 * Handles the feedback screen's buttons by action code. Action 0 picks an excellent rating. Action
 * 1 submits the chosen rating. Any other code reopens game detail with auto-start acceleration, or
 * opens the main activity when no game id is known. Submission builds a report from the summary,
 * rating and tags, and saves it locally before deciding where it goes.
 */
package com.dornenor.feature.speed

import androidx.lifecycle.lifecycleScope
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.GameUtil.saveGameSnapshot
import com.dornenor.feature.speed.databinding.ActivityAccelerationFeedbackBinding
import kotlinx.coroutines.launch

class FeedbackActionClickListener(
    private val activity: AccelerationFeedbackActivity,
    private val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (action) {
            0 -> activity.selectRating(SpeedRating.EXCELLENT)
            1 -> {
                // Ignored once submitted or while customer service is opening, so repeated taps do
                // not act twice.
                if (activity.isSubmitted || activity.isOpening) return
                // With no rating chosen yet, shows the rating-required hint and stops.
                val selectedRating = activity.rating ?: run {
                    (activity.binding as ActivityAccelerationFeedbackBinding).tvRatingRequired.visibility = android.view.View.VISIBLE
                    return
                }
                val summary = activity.getSummary()
                val tags = activity.selectedTags
                val report = com.dornenor.feature.speed.SpeedReportUtils.buildReportText(summary, selectedRating, tags)
                activity.saveFeedbackRecord(selectedRating, report)
                // Negative ratings copy the diagnosis and open customer service instead of submitting.
                if (com.dornenor.feature.speed.SpeedReportUtils.isExtremeRating(selectedRating)) {
                    runCatching {
                        // Clipboard errors are swallowed so the support flow still continues.
                        val cm = activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                            as? android.content.ClipboardManager
                        cm?.setPrimaryClip(android.content.ClipData.newPlainText("示例应用诊断信息", report))
                    }
                    val supportUrl = com.dornenor.feature.speed.AccelerationFeedbackActivity.getServiceUrl()
                    // A known support URL opens at once; otherwise the opening flag blocks further
                    // taps and CustomerServiceFetchCoroutine runs in the lifecycle scope.
                    if (supportUrl.isNotBlank()) {
                        activity.openCustomerService(supportUrl)
                    } else {
                        activity.setOpening(true)
                        activity.lifecycleScope.launch(
                            block = com.dornenor.feature.speed.CustomerServiceFetchCoroutine(activity)
                        )
                    }
                    // Returning here leaves isSubmitted false for extreme ratings.
                    return
                }
                val reviewId = com.dornenor.core.preference.AppPreferences.sessionId()
                // Without a session id nothing is sent, yet the screen is still marked submitted
                // below.
                if (reviewId.isNotBlank()) {
                    val user = com.dornenor.feature.speed.AccelerationFeedbackActivity.loadCachedUser()
                    val feedbackTypeId = com.dornenor.feature.speed.SpeedReportUtils.findGameSpeedFeedbackId(
                        com.dornenor.domain.cache.MemoryCache.appConfig?.feedbackTypes.orEmpty()
                    )
                    // Resolves the name from the cached phone and user id, and uses the device id
                    // when the user id is blank.
                    val userName = com.dornenor.feature.speed.SpeedReportUtils.resolveUserName(
                        user?.phone.orEmpty(), user?.id.orEmpty().ifBlank { com.dornenor.core.preference.AppPreferences.deviceId() }
                    )
                    // Launched on the class-level feedbackScope rather than the activity's
                    // lifecycle scope.
                    AccelerationFeedbackActivity.feedbackScope.launch(
                        block = com.dornenor.feature.speed.CompletePositiveEvaluationCoroutine(
                            reviewId, feedbackTypeId, report, userName
                        )
                    )
                }
                activity.setSubmitted(true)
            }
            else -> {
                if (activity.getSummary().gameId.isBlank()) {
                    activity.openMainActivity()
                } else {
                    val intent = android.content.Intent(activity, GameDetailActivity::class.java)
                        .putExtra("game_id", activity.getSummary().gameId)
                        .putExtra("selected_area_id", activity.getSummary().selectedAreaId)
                        .putExtra("selected_acc_method_id", activity.getSummary().selectedMethodId)
                        .putExtra("auto_start_acceleration", true)
                    // Attaches a snapshot of the game's id, name and icon to the intent before
                    // launch, and then this screen finishes.
                    saveGameSnapshot(intent, Game(activity.getSummary().gameId, activity.getSummary().name, activity.getSummary().icon))
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
    }
}
