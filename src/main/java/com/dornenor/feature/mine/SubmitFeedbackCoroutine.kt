/*
 * Sends the feedback form through the user repository with the stored token and the selected type.
 * The result either finishes the activity with a success result or shows an inline error.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator

suspend fun FeedbackActivity.submitFeedback(content: String, contact: String) {
    val token = AppPreferences.getToken()
    val typeId = selectedTypeId
    val result = ServiceLocator.userRepository().saveFeedback(
        sessionId = token,
        typeId = typeId,
        content = content,
        contact = contact
    )
    // The submitting state is reset before branching, so it is cleared on every outcome, including
    // the ignored else branch.
    setSubmitting(false)
    when (result) {
        is CallResult.Success -> {
            hideFormHint()
            // The caller gets a success flag plus launchScene, so it can tell which entry the
            // feedback came from.
            setResult(
                android.app.Activity.RESULT_OK,
                Intent()
                    .putExtra("extra_feedback_success", true)
                    .putExtra("extra_launch_scene", launchScene)
            )
            finish()
        }

        is CallResult.Failure -> {
            // A blank server message is replaced by a fixed fallback text.
            binding!!.tvSubmitError.text = result.message.ifBlank { "提交失败，请稍后重试" }
            binding!!.tvSubmitError.visibility = View.VISIBLE
        }

        else -> Unit
    }
}
