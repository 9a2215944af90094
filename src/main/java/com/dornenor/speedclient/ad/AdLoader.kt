/*
 * Drives one ad slot through loading, showing and closing, with the host supplying every side
 * effect as callbacks. startLoad issues a numbered request tagged with the current session, and
 * onFailed and onClosed act only when their token matches that request and the state fits. tryShow
 * checks availability first, then either reloads an expired cached ad for the pending show or
 * hands the ad to showAction. reset is the single teardown path and destroys any cached ad.
 */
package com.dornenor.speedclient.ad

import java.util.LinkedHashMap

/**
 * Shared loading state machine for ads.
 *
 * Every request carries its own id; load-failure and close callbacks for any other request are ignored.
 * When the session changes or loading is no longer possible, a request that is not being shown is discarded.
 */
class AdLoader<Ad : Any>(
    private val sessionId: () -> String,
    private val canLoad: () -> Boolean,
    private val canShow: () -> Boolean,
    private val loadAction: (token: Long, preload: Boolean) -> Unit,
    private val isReady: (Ad) -> Boolean,
    private val showAction: (token: Long, ad: Ad) -> Unit,
    private val destroy: (Ad) -> Unit,
    private val trackEvent: (String, Long) -> Unit,
    private val onUnavailable: () -> Unit,
) {
    private data class Request(val id: Long, val owner: String)

    /**
     * Pre-incremented in startLoad, so the first request id is 1 and ids are never reused within
     * one loader.
     */
    private var requestCounter = 0L
    private var currentRequest: Request? = null
    private var cachedAd: Ad? = null
    private var needsReload = false
    private var disabled = false

    private enum class State { IDLE, LOADING, READY, SHOWN }

    private var state = State.IDLE
    private val shownRequests = LinkedHashMap<Long, String>()

    /** 开始加载；[preload] 为 true 时为后台预加载。 */
    fun startLoad(preload: Boolean) {
        val request = Request(++requestCounter, sessionId())
        currentRequest = request
        state = State.LOADING
        trackEvent(if (preload) "preload_start" else "load_start", request.id)
        loadAction(request.id, preload)
    }

    fun onLoaded(token: Long, ad: Ad) {
        if (state != State.LOADING || currentRequest?.id != token) {
            destroy(ad)
            return
        }
        cachedAd = ad
        state = State.READY
        if (needsReload) tryShow()
    }

    fun onFailed(token: Long) {
        // A late callback from a superseded request, such as token 3 arriving after request 4
        // started, is ignored here.
        if (state != State.LOADING || currentRequest?.id != token) return
        // A failed reload that was started for a pending show reports the ad as unavailable.
        val notifyUnavailable = needsReload && isAvailable()
        reset()
        trackEvent("load_failed", token)
        if (notifyUnavailable) onUnavailable()
    }

    fun onClosed(token: Long) {
        if (state == State.SHOWN && currentRequest?.id == token) {
            reset()
            trackEvent("closed", token)
        }
    }

    fun tryShow() {
        // isAvailable may itself drop a request from another session, which sets state to IDLE and
        // makes this return early.
        if (!isAvailable() || state != State.READY) return
        if (!canShow()) {
            needsReload = false
            return
        }
        val ad = requireNotNull(cachedAd)
        // An expired ad is destroyed through reset and replaced by a foreground load. needsReload
        // is set after reset because reset clears it, so a failure of that load reaches
        // onUnavailable.
        if (!isReady(ad)) {
            val request = requireNotNull(currentRequest)
            trackEvent("cache_expired", request.id)
            reset()
            needsReload = true
            startLoad(false)
            return
        }
        val request = requireNotNull(currentRequest)
        needsReload = false
        shownRequests[request.id] = request.owner
        state = State.SHOWN
        trackEvent("show_requested", request.id)
        showAction(request.id, ad)
    }

    private fun isAvailable(): Boolean {
        val owner = sessionId()
        val available = !disabled && owner.isNotBlank() && canLoad()
        val request = currentRequest
        // If loading is allowed but the request belongs to an older session, this falls through,
        // drops the request unless it is shown, and still returns true.
        if (available && (request == null || request.owner == owner)) return available
        needsReload = false
        if (state != State.SHOWN) reset()
        return available
    }

    fun reset() {
        val ad = cachedAd
        cachedAd = null
        currentRequest = null
        state = State.IDLE
        needsReload = false
        // Fields are cleared before destroy is called, so the loader is already IDLE if destroy
        // calls back into it.
        if (ad != null) destroy(ad)
    }
}
