/*
 * Keeps at most one pending WeChat payment as a JSON record in app preferences, so that a payment
 * started for an order can later be matched with its result. preparePayment writes the record with
 * a random token. getActiveAppId and getPendingOrderCode read it while it is fresh,
 * consumePendingCallback hands out a stored result once, and clearPendingPayment drops the record
 * by order code. Every access holds one lock, and any record that is unparseable, invalid or
 * expired is deleted when it is read.
 */
package com.dornenor.core.payment

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import java.util.UUID

object PaymentCallbackStore {
    private const val KEY_PENDING_WECHAT_CALLBACK = "pending_wechat_payment_callback"
    private const val APP_ID_WECHAT = "YOUR_WECHAT_APP_ID"
    /**
     * Thirty minutes: a record whose age is above this is treated as stale.
     */
    private const val PAYMENT_CALLBACK_TTL_MS = 30 * 60 * 1000L
    /**
     * Five minutes of tolerance, so a record stamped slightly ahead of the device clock still
     * counts as fresh.
     */
    private const val CLOCK_SKEW_TOLERANCE_MS = 5 * 60 * 1000L
    private const val FLOW_MOBILE = "mobile"
    private const val FLOW_VIDEO = "video"

    internal val lock = Any()
    internal val gson = Gson()

    data class PreparedWechatPayment(val requestToken: String, val appId: String)

    data class PendingWechatPayment(
        @SerializedName("request_token") val requestToken: String = "",
        @SerializedName("flow") val flow: String = "",
        @SerializedName("order_code") val orderCode: String = "",
        @SerializedName("app_id") val appId: String = "",
        @SerializedName("created_at_epoch_ms") val createdAtEpochMs: Long = 0L,
        @SerializedName("callback_status") val callbackStatus: String = "",
        @SerializedName("callback_err_code") val callbackErrCode: Int? = null,
        @SerializedName("callback_err_message") val callbackErrMessage: String = ""
    )

    /**
     * Returns the stored app id while the record is fresh. Otherwise it deletes any stale record
     * and falls back to the default constant.
     */
    fun getActiveAppId(): String = synchronized(lock) {
        val pending = loadPendingPayment()
        if (pending != null && pending.isPaymentFresh(System.currentTimeMillis())) {
            pending.appId
        } else {
            if (pending != null) AppPreferences.remove(KEY_PENDING_WECHAT_CALLBACK)
            APP_ID_WECHAT
        }
    }

    fun preparePayment(flow: String, orderCode: String, wxAppId: String): PreparedWechatPayment? {
        val pendingFlow = flow.trim()
        val pendingOrderCode = orderCode.trim()
        val requestedAppId = wxAppId.trim()
        // Inputs are trimmed before they are checked, so " video " is accepted as the video flow.
        // An unknown flow, a blank order code or a blank app id returns null without touching
        // storage.
        if (pendingFlow !in setOf(FLOW_MOBILE, FLOW_VIDEO) || pendingOrderCode.isBlank() || requestedAppId.isBlank()) return null
        val now = System.currentTimeMillis()
        return synchronized(lock) {
            // Removes the separate video-flow keys so that the single JSON record is the only
            // pending state.
            AppPreferences.remove("pending_video_wechat_app_id")
            AppPreferences.remove("pending_video_payment_callback_status")
            AppPreferences.remove("pending_video_payment_callback_err_code")
            AppPreferences.remove("pending_video_payment_callback_err_message")

            val current = loadPendingPayment()
            val isFreshCurrent = current?.isPaymentFresh(now) ?: false
            // A fresh pending payment for another order blocks a new one
            if (current != null && isFreshCurrent && current.orderCode != pendingOrderCode) return null
            // A stale record is dropped. A fresh record for the same order is overwritten below
            // with a new token and timestamp, which restarts its window.
            if (current != null && !isFreshCurrent) AppPreferences.remove(KEY_PENDING_WECHAT_CALLBACK)

            val prepared = PendingWechatPayment(
                requestToken = UUID.randomUUID().toString(),
                flow = pendingFlow,
                orderCode = pendingOrderCode,
                appId = requestedAppId,
                createdAtEpochMs = now
            )
            AppPreferences.saveString(KEY_PENDING_WECHAT_CALLBACK, gson.toJson(prepared))
            PreparedWechatPayment(prepared.requestToken, prepared.appId)
        }
    }

    /**
     * Returns a result only when the flow and order code match the record and a callback status is
     * present. The record is then removed, so a second call returns null. Freshness is not checked
     * here.
     */
    fun consumePendingCallback(flow: String, orderCode: String): AppEvent.PaymentCallback? = synchronized(lock) {
        val pending = loadPendingPayment() ?: return@synchronized null
        if (!pending.matchesCallback(flow, orderCode) || pending.callbackStatus.isBlank()) return@synchronized null
        AppPreferences.remove(KEY_PENDING_WECHAT_CALLBACK)
        pending.toCallbackResult()
    }

    fun clearPendingPayment(orderCode: String) {
        synchronized(lock) {
            val targetOrderCode = orderCode.trim()
            if (targetOrderCode.isBlank()) return
            val pending = loadPendingPayment() ?: return
            // A record for any other order is left in place.
            if (pending.orderCode == targetOrderCode) AppPreferences.remove(KEY_PENDING_WECHAT_CALLBACK)
        }
    }

    fun getPendingOrderCode(): String? = synchronized(lock) {
        val pending = loadPendingPayment() ?: return@synchronized null
        if (!pending.isPaymentFresh(System.currentTimeMillis())) {
            AppPreferences.remove(KEY_PENDING_WECHAT_CALLBACK)
            null
        } else {
            pending.orderCode.takeIf { it.isNotBlank() }
        }
    }

    private fun PendingWechatPayment.matchesCallback(flow: String, orderCode: String): Boolean {
        val callbackFlow = flow.trim()
        val callbackOrderCode = orderCode.trim()
        return callbackFlow in setOf(FLOW_MOBILE, FLOW_VIDEO) && callbackOrderCode.isNotBlank() &&
            this.flow == callbackFlow && this.orderCode == callbackOrderCode
    }

    // Valid from slightly in the future (clock skew) up to the callback TTL
    internal fun PendingWechatPayment.isPaymentFresh(now: Long) = isRecordValid() && run {
        // For example, a record created at 1,000,000 and read at 999,000 has an age of -1,000,
        // which is within the skew. An age of exactly 1,800,000 is still fresh because the bound
        // is the TTL plus one.
        val ageMs = now - createdAtEpochMs
        ageMs >= -CLOCK_SKEW_TOLERANCE_MS && ageMs < PAYMENT_CALLBACK_TTL_MS + 1
    }

    /**
     * Any exception raised while the fields are read counts as an invalid record instead of
     * propagating.
     */
    private fun PendingWechatPayment.isRecordValid() = runCatching {
        requestToken.isNotBlank() && flow in setOf(FLOW_MOBILE, FLOW_VIDEO) && orderCode.isNotBlank()
            && appId.isNotBlank() && createdAtEpochMs > 0L
    }.getOrDefault(false)

    internal fun loadPendingPayment(): PendingWechatPayment? {
        val json = AppPreferences.getString(KEY_PENDING_WECHAT_CALLBACK, "")
        if (json.isBlank()) return null
        // JSON that fails to parse, or a record that fails validation, is deleted here, so callers
        // get null and the next load starts empty.
        return runCatching { gson.fromJson(json, PendingWechatPayment::class.java) }
            .getOrNull()?.takeIf { it.isRecordValid() } ?: run {
            AppPreferences.remove(KEY_PENDING_WECHAT_CALLBACK)
            null
        }
    }

    internal fun PendingWechatPayment.toCallbackResult() =
        AppEvent.PaymentCallback(
            status = callbackStatus,
            errCode = callbackErrCode,
            errMessage = callbackErrMessage,
            flow = flow,
            orderCode = orderCode
        )
}
