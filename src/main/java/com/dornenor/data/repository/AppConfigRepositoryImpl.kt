/*
 * Serves app configuration and tools data from ApiService, running work through
 * runRepositoryWorkOnDefault. Tools requests go through a single-flight cache: a synchronized
 * lookup picks a fresh cached value, a running request or a new one, and the caller then awaits
 * that request's deferred result.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.GetNewConfigTask
import com.dornenor.data.model.AppConfigDto
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.repository.ConfigRepository

class AppConfigRepositoryImpl(
    internal val api: ApiService
) : ConfigRepository {

    /**
     * Shared by every getTools call, and its fetcher receives the platform string.
     */
    private val cache = ToolsRequestSingleFlightCache(
        fetcher = ToolsFetchLambda(api)
    )

    // Returns the cached Android tools list while it is fresh, joins a running request,
    // or starts a new one (always a new one when forceRefresh is set).
    override suspend fun getTools(forceRefresh: Boolean): CallResult<String> {
        val cache = this.cache
        val lookup = synchronized(cache.lock) {
            if (!forceRefresh) {
                val entry = cache.entries["android"]
                // A value is fresh only when ttlMs is positive and its age is in [0, ttl). For
                // example, with ttl 60000, a value stored at 1000 and read at 30000 has age 29000
                // and is fresh. A clock reading earlier than the stamp gives a negative age, which
                // counts as stale.
                val isFresh = entry != null && cache.ttlMs > 0L &&
                    (cache.monotonicClockMs() - entry.fetchedAtMonotonicMs) in 0L until cache.ttlMs
                if (entry != null && isFresh) {
                    CacheHit(entry.payload)
                } else {
                    cache.inFlight["android"]?.let { Join(it) }
                        ?: Launch(cache.newInFlightFetch(false))
                }
            } else {
                // forceRefresh skips both the cache and any running request.
                Launch(cache.newInFlightFetch(true))
            }
        }
        return when (lookup) {
            is CacheHit -> CallResult.Success(lookup.payload)
            is Join -> lookup.entry.deferred.await()
            is Launch -> {
                // The request is started and awaited after the synchronized block, because a
                // suspending await cannot happen inside it.
                cache.defer(lookup.entry)
                lookup.entry.deferred.await()
            }
            else -> throw IllegalStateException("unknown lookup $lookup")
        }
    }

    override suspend fun getAdList() = runRepositoryWorkOnDefault { requestAdList() }

    /**
     * The response is parsed into AppConfigDto, and a success is mapped through ConfigSaveLambda,
     * which also persists parts of the config.
     */
    override suspend fun getNewConfig(): CallResult<AppConfig> = runRepositoryWorkOnDefault {
        val rawResponse = api.invokeApi("getNewConfig", emptyMap(), GetNewConfigTask)
        ResponseParser.parse(rawResponse, AppConfigDto::class.java)
            .map(ConfigSaveLambda)
    }

    override suspend fun getNewsList(page: String, limit: String) =
        runRepositoryWorkOnDefault { getNewsList(this, page, limit) }

    override suspend fun getBannerList() = runRepositoryWorkOnDefault { requestBannerList() }
}
