/*
 * After a watch record is reported, the result of isAccountRegistered for the user is checked and
 * a reward event is logged with the elapsed value. On success it fetches the user again, updates
 * the session, reloads the web page and posts a Started event. On failure it shows the server
 * message or a default text. Both branches skip user-facing work if the signed-in user has
 * changed.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.core.security.LogRedactor
import com.dornenor.domain.session.SessionManager
import com.dornenor.speedclient.databinding.ActivityWebBinding

class ReportWatchRecordCoroutine(private val activity: WebActivity, private val userId: String, private val elapsed: Long) {

    suspend fun run() {
        val result = activity.settingsRepository.setWatchRecord(AppPreferences.sessionId)
        if (result is CallResult.Success) {
            activity.trackEvent("watch_record_success", this.elapsed)
            // The stored user id can change while the call is suspended, and a result for an
            // earlier account must not refresh or toast for the current one.
            if (userId != AppPreferences.getUserId()) {
                return
            }
            val userResult = activity.settingsRepository.getUserInfo(AppPreferences.sessionId)
            if (userResult is CallResult.Success) {
                SessionManager.refreshUser(userResult.value, AppPreferences.sessionId)
                g.d("WebActivity.reportWatchRecord user refreshed packageType=" + userResult.value.packageType + " vipExpireTime=" + LogRedactor.maskDefault(LogRedactor.INSTANCE, userResult.value.vipExpireTime))
            } else if (userResult is CallResult.Failure) {
                g.i("WebActivity.reportWatchRecord user refresh failed: " + userResult.message)
                ToastUtils.showShort("时长已领取，账号信息刷新失败，请稍后重试")
            }
            (activity.binding as ActivityWebBinding).webView.reload()
            com.dornenor.core.event.AppEvent.StickyEventStore.post(com.dornenor.core.event.AppEvent.Started)
            return
        }
        if (result is CallResult.Failure) {
            activity.trackEvent("watch_record_error", this.elapsed, "code" to result.code)
            // The error event above is logged for any user, but the toast only shows for the
            // current one.
            if (userId != AppPreferences.getUserId()) {
                return
            }
            ToastUtils.showShort(result.message.ifBlank { "领取时长失败" })
        }
    }
}
