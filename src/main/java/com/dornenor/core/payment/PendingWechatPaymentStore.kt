/*
 * Keeps at most one pending WeChat payment in app preferences as a JSON record, so that a later
 * callback result can be matched to its flow and order code. prepareWechatPayment writes a new
 * record with a random request token, but refuses while an unexpired record exists.
 * consumePaymentCallback hands the record back as an event and deletes it, but only once a
 * callback status is stored in it. clearPendingCallback deletes a matching record. Every read and
 * write of the record happens under one shared lock.
 */
package com.dornenor.core.payment

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import java.util.UUID

object PendingWechatPaymentStore {
    /**
     * Returned to the caller so the token and the trimmed app id can be used to start the payment.
     */
    data class PreparedWechatPayment(
        val requestToken: String,
        val appId: String,
    )

    /**
     * Persisted form of the pending payment; the callback fields keep their empty defaults until a
     * result is written into the record.
     */
    private data class PendingWechatPayment(
        @SerializedName("request_token")
        val requestToken: String,
        @SerializedName("flow")
        val flow: String,
        @SerializedName("order_code")
        val orderCode: String,
        @SerializedName("app_id")
        val appId: String,
        @SerializedName("created_at_epoch_ms")
        val createdAtEpochMs: Long,
        @SerializedName("callback_status")
        val callbackStatus: String = "",
        @SerializedName("callback_err_code")
        val callbackErrCode: Int? = null,
        @SerializedName("callback_err_message")
        val callbackErrMessage: String = "",
    )

    private const val KEY_PENDING_WECHAT_PAYMENT = "pending_wechat_payment_callback"
    private const val KEY_PENDING_VIDEO_WECHAT_APP_ID = "pending_video_wechat_app_id"
    private const val KEY_PENDING_VIDEO_CALLBACK_STATUS = "pending_video_payment_callback_status"
    private const val KEY_PENDING_VIDEO_CALLBACK_ERR_CODE = "pending_video_payment_callback_err_code"
    private const val KEY_PENDING_VIDEO_CALLBACK_ERR_MESSAGE = "pending_video_payment_callback_err_message"
    private const val SECONDS_MILLIS = 1000L
    private const val FIVE_MINUTES_MS = 300L * SECONDS_MILLIS
    private const val THIRTY_MINUTES_MS = 1800L * SECONDS_MILLIS
    /**
     * Guards each read-modify-write of the stored record; loadRecordUnlocked relies on its callers
     * already holding it.
     */
    private val lock = Any()
    private val gson = Gson()

    /**
     * Returns null when the flow is not "mobile" or "video", when the order code or app id is
     * blank after trimming, or when a record is still within its window.
     */
    fun prepareWechatPayment(flow: String, orderCode: String, appId: String?): PreparedWechatPayment? {
        val normalizedFlow = flow.trim()
        val normalizedOrderCode = orderCode.trim()
        val normalizedAppId = appId?.trim().orEmpty()
        if (!isSupportedType(normalizedFlow) || normalizedOrderCode.isBlank() || normalizedAppId.isBlank()) {
            return null
        }

        val now = System.currentTimeMillis()
        synchronized(lock) {
            // The separate video keys are cleared on every call that passes validation, even when
            // the method then returns null because a payment is still pending.
            AppPreferences.remove(KEY_PENDING_VIDEO_WECHAT_APP_ID)
            AppPreferences.remove(KEY_PENDING_VIDEO_CALLBACK_STATUS)
            AppPreferences.remove(KEY_PENDING_VIDEO_CALLBACK_ERR_CODE)
            AppPreferences.remove(KEY_PENDING_VIDEO_CALLBACK_ERR_MESSAGE)
            val existing = loadRecordUnlocked()
            // Example: created at 1,000,000 ms and now 2,200,000 ms gives 1,200,000 ms elapsed,
            // which is within the 1,800,000 ms limit, so null is returned.
            if (existing != null && isWithinWindow(existing, now)) {
                // A payment that has not expired yet is still pending; no new one is prepared.
                return null
            }
            // Reached only when the stored record is outside the window, so the stale record is
            // dropped before its replacement is written.
            if (existing != null) {
                AppPreferences.remove(KEY_PENDING_WECHAT_PAYMENT)
            }

            val record = PendingWechatPayment(
                requestToken = UUID.randomUUID().toString(),
                flow = normalizedFlow,
                orderCode = normalizedOrderCode,
                appId = normalizedAppId,
                createdAtEpochMs = now,
            )
            AppPreferences.saveString(KEY_PENDING_WECHAT_PAYMENT, gson.toJson(record))
            return PreparedWechatPayment(record.requestToken, record.appId)
        }
    }

    /**
     * Returns null and leaves the record in place when nothing matches or no status is stored yet,
     * so the caller can ask again; deleting on success delivers each result once.
     */
    fun consumePaymentCallback(flow: String, orderCode: String): AppEvent.PaymentCallback? {
        synchronized(lock) {
            val record = loadRecordUnlocked() ?: return null
            if (!matchesRecord(record, flow, orderCode) || record.callbackStatus.isBlank()) {
                return null
            }
            AppPreferences.remove(KEY_PENDING_WECHAT_PAYMENT)
            return record.toEvent()
        }
    }

    /**
     * Deletes a matching record whatever its age or callback status.
     */
    fun clearPendingCallback(flow: String, orderCode: String) {
        synchronized(lock) {
            val record = loadRecordUnlocked() ?: return
            if (matchesRecord(record, flow, orderCode)) {
                AppPreferences.remove(KEY_PENDING_WECHAT_PAYMENT)
            }
        }
    }

    private fun isSupportedType(type: String): Boolean {
        return type == "mobile" || type == "video"
    }

    // Allows some clock skew before creation and keeps a record for up to thirty minutes.
    private fun isWithinWindow(record: PendingWechatPayment, nowMs: Long): Boolean {
        if (!isRecordValid(record)) {
            return false
        }
        // Elapsed time is negative when the clock moved back; down to -300,000 ms still counts as
        // inside the window.
        val elapsed = nowMs - record.createdAtEpochMs
        return elapsed >= -FIVE_MINUTES_MS && elapsed <= THIRTY_MINUTES_MS
    }

    // Gson may leave non-null fields null, so any failure counts as an invalid record.
    private fun isRecordValid(record: PendingWechatPayment): Boolean {
        return runCatching {
            record.requestToken.isNotBlank() &&
                isSupportedType(record.flow) &&
                record.orderCode.isNotBlank() &&
                record.appId.isNotBlank() &&
                record.createdAtEpochMs > 0L
        }.getOrDefault(false)
    }

    /**
     * Only the arguments are trimmed here, because the record fields were already trimmed when
     * they were saved.
     */
    private fun matchesRecord(record: PendingWechatPayment, flow: String, orderCode: String): Boolean {
        val normalizedFlow = flow.trim()
        val normalizedOrderCode = orderCode.trim()
        return isSupportedType(normalizedFlow) &&
            normalizedOrderCode.isNotBlank() &&
            record.flow == normalizedFlow &&
            record.orderCode == normalizedOrderCode
    }

    /**
     * Must run under the lock, because it also writes: unparsable or invalid JSON is deleted
     * before null is returned.
     */
    private fun loadRecordUnlocked(): PendingWechatPayment? {
        val raw = AppPreferences.getString(KEY_PENDING_WECHAT_PAYMENT, "")
        if (raw.isBlank()) {
            return null
        }
        val restored = runCatching { gson.fromJson(raw, PendingWechatPayment::class.java) }.getOrNull()
        if (restored == null || !isRecordValid(restored)) {
            AppPreferences.remove(KEY_PENDING_WECHAT_PAYMENT)
            return null
        }
        return restored
    }

    private fun PendingWechatPayment.toEvent(): AppEvent.PaymentCallback {
        return AppEvent.PaymentCallback(
            status = callbackStatus,
            errCode = callbackErrCode,
            errMessage = callbackErrMessage,
            flow = flow,
            orderCode = orderCode,
        )
    }
}
