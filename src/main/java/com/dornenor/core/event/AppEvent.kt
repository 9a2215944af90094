/*
 * Defines the app-wide events and one shared flow that carries them to every collector.
 * StickyEventStore posts events: under a lock it records the latest session-expired and
 * session-kicked events, so each can be read later through its getter, and then it emits the event
 * to the flow. An expiry clears a stored kick, a tunnel closure clears a kick, and a logout clears
 * both. post/report/postStickyEvent, bus and AppEventBus are names the screens post under; they
 * all go through StickyEventStore to the one flow. The second generation of collectors tests
 * the same events under other names (LoggedOut, TokenRefreshed, NetworkLost ...): each posted event
 * carries those names as marker interfaces, so both generations receive one post.
 */
package com.dornenor.core.event

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 应用级事件
 */
sealed class AppEvent {
    /** 微信支付回调 */
    data class PaymentCallback(
        val platform: String = "wechat",
        val status: String,
        val errCode: Int?,
        val errMessage: String,
        val flow: String,
        val orderCode: String,
    ) : AppEvent()

    /**
     * 隧道状态变更。
     */
    data class TunnelStatusChanged(
        val gameId: String,
        val tunnelId: Long,
        val eventKind: Int,
        val role: Int,
        val errorCode: Int,
        val phase: Int,
        val retryCount: Int,
        val retryLimit: Int,
        val circuitOpen: Boolean,
        val willFallback: Boolean,
        val message: String,
    ) : AppEvent()

    /**
     * VPN 状态变更。
     */
    data class VpnStatusChanged(
        val statusCode: Int,
        val gameId: String,
    ) : AppEvent()

    /** The overlay and assist-tool switches changed (AssistToolPrefs, FloatCrosshairPrefs). */
    object Stopped : AppEvent(), FeedbackCloudSync
    /** Whether video is closed flipped (AppPreferences). */
    object Idle : AppEvent(), AppForeground
    /** The acceleration state or the game list changed. */
    object Connecting : AppEvent(), NetworkRestored
    /** The user's info or membership changed, or a payment callback is pending. */
    object Started : AppEvent(), NetworkLost, UserInfoUpdatedEvent, PaidPackageStatusEvent

    data class SessionExpired(val message: String) : AppEvent()
    data class SessionKicked(val message: String, val source: String) : AppEvent()
    /** A login was saved (SessionManager.saveLoginResult). */
    object LogoutEvent : AppEvent(), LoggedOut, LoginSuccess
    /** The session ended (SessionManager.logoutAndNotify). */
    object TunnelClosed : AppEvent(), TokenRefreshed

    /*
     * The names the other generation of collectors tests these events under. Each is a marker
     * that the one posted event above carries, so a collector written against either name gets
     * the same post (e.g. AppEventCollector's LoggedOut branch is MainActivityEventCollector's
     * LogoutEvent branch); the companion gives the names that are also posted as values.
     */
    interface LoggedOut
    interface LoginSuccess
    interface TokenRefreshed
    interface AppForeground
    interface NetworkLost
    interface UserInfoUpdatedEvent
    interface PaidPackageStatusEvent
    interface NetworkRestored
    interface FeedbackCloudSync

    /** Tested by the speed list (a failed start: toast, reload); nothing in the code posts it. */
    object RefreshGameList : AppEvent()

    /** Tested by the game detail screen (tab 2 closes it); nothing in the code posts it. */
    data class SwitchToTab(val index: Int) : AppEvent()

    companion object {
        internal val lock = Any()
        /**
         * There is no replay, so collectors see only events posted after they subscribe; up to 64
         * events wait in the buffer for slow collectors.
         */
        internal val events = MutableSharedFlow<AppEvent>(
            extraBufferCapacity = 64,
            onBufferOverflow = BufferOverflow.SUSPEND,
        )
        /**
         * Guarded by lock, and read and written only through StickyEventStore.
         */
        internal var lastSessionExpired: SessionExpired? = null
        internal var lastSessionKicked: SessionKicked? = null
        val readOnlyEvents: SharedFlow<AppEvent> = events.asSharedFlow()

        /** The same flow, under the name the overlay settings emit to. */
        internal val sharedEvents: MutableSharedFlow<AppEvent> get() = events

        /** Posts through StickyEventStore; report and postStickyEvent are the same post. */
        fun post(event: AppEvent) = StickyEventStore.post(event)

        fun report(event: AppEvent) = post(event)

        fun postStickyEvent(event: AppEvent) = post(event)

        fun clearStickyEvents() = StickyEventStore.clear()

        /** Started, under the name the profile and bind screens post it by. */
        val NetworkLost: AppEvent get() = Started

        /** Connecting, under the names the games prefetch and the detail screen post it by. */
        val NetworkRestored: AppEvent get() = Connecting
        val Heartbeat: AppEvent get() = Connecting
    }

    /** The bus under the names some screens post through; every member posts through StickyEventStore. */
    object AppEventBus {
        suspend fun emit(event: AppEvent) = post(event)
    }

    object bus {
        fun post(event: AppEvent) = Companion.post(event)

        fun postSticky(event: AppEvent) = Companion.post(event)
    }

    internal object StickyEventStore {
        fun post(event: AppEvent) {
            synchronized(lock) {
                when (event) {
                    is SessionExpired -> {
                        // 会话失效时同时清除踢下线状态
                        lastSessionExpired = event
                        lastSessionKicked = null
                    }
                    is SessionKicked -> lastSessionKicked = event
                    is TunnelClosed -> lastSessionKicked = null
                    is LogoutEvent -> {
                        lastSessionExpired = null
                        lastSessionKicked = null
                    }
                    else -> Unit
                }
            }
            // The emit happens outside the lock. tryEmit never suspends; if a collector lags and
            // the 64-slot buffer is full, it returns false and this event is not delivered.
            events.tryEmit(event)
        }

        fun getLastSessionExpired(): SessionExpired? = synchronized(lock) { lastSessionExpired }

        fun getLastSessionKicked(): SessionKicked? = synchronized(lock) { lastSessionKicked }

        fun clear() {
            // Only the expired record is cleared here; a stored kick stays until SessionExpired,
            // TunnelClosed or LogoutEvent is posted.
            synchronized(lock) {
                lastSessionExpired = null
            }
        }
    }
}
