/*
 * Submits the four feedback fields through the user repository and reports the outcome to
 * AccelerationFeedbackActivity. Any non-cancellation exception becomes a Failure with code -1, so
 * thrown and returned errors share one path. Success closes the activity as submitted, and Failure
 * or Empty ends submitting, marks the failure, shows a message and refreshes the buttons.
 */
package com.dornenor.feature.speed

import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import java.util.concurrent.CancellationException

/**
 * 反馈提交任务：调用 [UserRepository.changePassword] 并处理成功 / 失败 / 空结果。
 */
internal class FeedbackSubmitTask(
    private val category: String,
    private val content: String,
    private val contact: String,
    private val extra: String,
    private val activity: AccelerationFeedbackActivity,
) {
    suspend fun run() {
        val result = try {
            ServiceLocator.userRepository().saveFeedback(category, content, contact, extra)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            CallResult.Failure(-1, e.message ?: "", e)
        }
        // The activity may be torn down while the call is suspended, and then its views are left
        // untouched.
        if (activity.binding == null || activity.isFinishing || activity.isDestroyed) return
        when (result) {
            is CallResult.Success<*> -> {
                activity.setSubmitting(false)
                activity.hideError()
                activity.finishWithResult(submitted = true)
            }
            is CallResult.Failure -> {
                activity.setSubmitting(false)
                activity.submitFailed = true
                // A blank message, including one from an exception without a message, falls back
                // to a generic network text.
                val msg = result.message.ifBlank { "提交失败，请检查网络后重试" }
                activity.showError(msg)
                activity.updateButtons()
            }
            is CallResult.Empty -> {
                activity.setSubmitting(false)
                activity.submitFailed = true
                activity.showError("提交未完成，请重试")
                activity.updateButtons()
            }
            else -> Unit
        }
    }
}
