package com.dornenor.speedclient.ad

/**
 * State machine for loading and showing one ad for the current session owner.
 */
internal class AdSessionManager<Ad>(
    private val sessionId: () -> String,
    private val canShowProvider: () -> Boolean,
    private val readyChecker: () -> Boolean,
    private val loadStarter: (Long, Boolean) -> Unit,
    val isReady: (Ad) -> Boolean,
    private val showStarter: (Long, Ad) -> Unit,
    private val destroy: (Ad) -> Unit,
    val logger: (String, Long) -> Unit,
    private val onUnavailable: () -> Unit
) {
    enum class SessionState {
        Idle,
        Loading,
        Ready,
        Showing
    }

    data class Request(
        val id: Long,
        val owner: String
    )

    private var requestCounter = 0L
    var currentRequest: Request? = null
    var currentAd: Ad? = null
    var retryFreshLoadRequested = false
    var isReleased = false
    var state = SessionState.Idle
    /**
     * Maps each shown request id to the owner at show time.
     */
    val shownRequests = mutableMapOf<Long, String>()
    /**
     * Ads that have been shown; the host keeps them here until it releases the manager.
     */
    val shownAds = mutableListOf<Ad>()

    /**
     * The user asked to watch: a ready ad is shown at once; otherwise a load is started (or the
     * running one awaited) and, with [showWhenCached], the ad is shown as soon as it is cached.
     */
    fun requestWatch(showWhenCached: Boolean) {
        logger("watch_requested", currentRequest?.id ?: 0L)
        if (!canLoadAd()) {
            onUnavailable()
            return
        }
        when (state) {
            SessionState.Ready -> {
                retryFreshLoadRequested = showWhenCached
                tryShowCurrentAd()
            }
            SessionState.Idle -> {
                retryFreshLoadRequested = showWhenCached
                loadAd(false)
            }
            SessionState.Loading -> {
                retryFreshLoadRequested = showWhenCached
                logger("waiting_for_cache", requireNotNull(currentRequest).id)
            }
            SessionState.Showing -> Unit
        }
    }

    /**
     * A load delivered [ad]. It is kept only for the current loading request and only while a load
     * is still allowed; otherwise it is destroyed. An ad that is not ready counts as a failed load.
     * A waiting watch request shows the ad at once.
     */
    fun onCached(requestId: Long, ad: Ad) {
        val request = currentRequest
        if (!canLoadAd() || state != SessionState.Loading || request == null || request.id != requestId) {
            destroy(ad)
            logger("stale_cache_discarded", requestId)
            return
        }
        currentAd = ad
        if (!isReady(ad)) {
            logger("cache_not_ready", requestId)
            handleLoadFailure(requestId)
            return
        }
        state = SessionState.Ready
        logger("cache_ready", requestId)
        if (retryFreshLoadRequested) tryShowCurrentAd()
    }

    /**
     * Close events for other requests, or arriving when not showing, are ignored, so a stale
     * callback cannot reset a newer request.
     */
    fun handleAdClosed(requestId: Long) {
        if (state == SessionState.Showing) {
            val loadRequest = currentRequest
            if (loadRequest != null && loadRequest.id == requestId) {
                reset()
                logger("closed", requestId)
            }
        }
    }

    fun handleLoadFailure(requestId: Long) {
        if (state == SessionState.Loading) {
            val loadRequest = currentRequest
            if (loadRequest != null && loadRequest.id == requestId) {
                // Read before reset(), because reset() clears retryFreshLoadRequested.
                val allowDeferredLoad = retryFreshLoadRequested && canLoadAd()
                reset()
                logger("load_failed", requestId)
                if (allowDeferredLoad) {
                    onUnavailable()
                }
            }
        }
    }

    fun reset() {
        // The ad is detached before destroy, so it is destroyed at most once even if reset runs
        // again.
        val loadRequestAd = currentAd
        currentAd = null
        currentRequest = null
        state = SessionState.Idle
        retryFreshLoadRequested = false
        if (loadRequestAd != null) {
            destroy(loadRequestAd)
        }
    }

    fun tryShowCurrentAd() {
        if (!canLoadAd() || state != SessionState.Ready) {
            return
        }
        if (!readyChecker()) {
            retryFreshLoadRequested = false
            return
        }
        // In Ready, currentAd and currentRequest are expected to be set; requireNotNull throws
        // otherwise.
        val loadRequestAd = requireNotNull(currentAd)
        if (!isReady(loadRequestAd)) {
            val loadRequest = requireNotNull(currentRequest)
            logger("cache_expired", loadRequest.id)
            // An expired cached ad is destroyed and a fresh non-preload load is started, with the
            // retry flag set after reset().
            reset()
            retryFreshLoadRequested = true
            loadAd(false)
        } else {
            val loadRequest = requireNotNull(currentRequest)
            retryFreshLoadRequested = false
            shownRequests[loadRequest.id] = loadRequest.owner
            state = SessionState.Showing
            logger("show_requested", loadRequest.id)
            showStarter(loadRequest.id, loadRequestAd)
        }
    }

    fun loadAd(preload: Boolean) {
        val request = Request(
            id = ++requestCounter,
            owner = sessionId()
        )
        currentRequest = request
        state = SessionState.Loading
        logger(if (preload) "preload_start" else "load_start", request.id)
        loadStarter(request.id, preload)
    }

    fun canLoadAd(): Boolean {
        val owner = sessionId()
        val canLoad = !isReleased && owner.isNotBlank() && canShowProvider()
        if (canLoad) {
            val request = currentRequest
            if (request == null || request.owner == owner) {
                return canLoad
            }
        }
        // Not allowed to load or the owner changed: drop the cached request unless it is showing
        retryFreshLoadRequested = false
        // A showing ad is kept so its close event can still match the current request.
        if (state != SessionState.Showing) {
            reset()
        }
        return canLoad
    }
}
