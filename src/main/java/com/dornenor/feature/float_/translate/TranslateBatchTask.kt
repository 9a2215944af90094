/*
 * Translates a batch of strings through IndexTranslateApi and returns results in the same order as
 * the input list. Each input is trimmed, cut to a maximum length and deduplicated, then looked up
 * in the api's shared cache. Only cache misses are posted to the endpoint, in parallel and limited
 * by a semaphore. Successful replies are written back into the same cache, and any entry left
 * without a translation falls back to its original string.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.feature.float_.translate.IndexTranslateApi.TranslateResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import java.util.concurrent.CancellationException

internal class TranslateBatchTask(
    private val texts: List<String>,
    private val api: IndexTranslateApi,
    private val rawSource: String,
    private val rawTarget: String,
) {
    suspend fun run(): TranslateResult {
        if (texts.isEmpty()) {
            return TranslateResult.Success(translations = emptyList(), cacheHits = 0, remoteRequests = 0)
        }

        val sourceLang = rawSource.trim()
        // A blank target falls back to zh-CHS, while the source is passed on as is, even when
        // empty.
        val targetLang = rawTarget.trim().ifEmpty { "zh-CHS" }

        // 去重：使用 LinkedHashMap 保留顺序，O(n)
        val unique = LinkedHashMap<String, Int>() // text -> index in uniqueTexts
        val uniqueTexts = ArrayList<String>()

        // 单条文本长度上限
        val maxLength = 500
        // maps original index -> unique index (-1 if empty or beyond cap)
        val originalIndexToUnique = IntArray(texts.size) { -1 }

        // Deduplication happens after trimming and truncating, so texts sharing the same first 500
        // characters share one translation. Only the first 60 distinct texts get a slot. Later new
        // texts keep -1 and come back untranslated, but repeats of texts that already have a slot
        // still map to them.
        for (i in texts.indices) {
            var t = texts[i].trim()
            if (t.isEmpty()) {
                // leave as-is; we'll skip translation for it
                continue
            }
            if (t.length > maxLength) {
                t = t.take(maxLength)
            }
            val found = unique[t]
            if (found != null) {
                originalIndexToUnique[i] = found
            } else if (uniqueTexts.size < 60) {
                val newIdx = uniqueTexts.size
                uniqueTexts.add(t)
                unique[t] = newIdx
                originalIndexToUnique[i] = newIdx
            }
        }

        // Every input was blank, so the original list is returned unchanged.
        if (uniqueTexts.isEmpty()) {
            return TranslateResult.Success(translations = texts, cacheHits = 0, remoteRequests = 0)
        }

        // 首先从缓存中获取结果，避免不必要的请求
        val indexTranslations = arrayOfNulls<String>(uniqueTexts.size)
        val uncached = mutableListOf<Int>() // indices in indexTranslations
        var cacheHits = 0
        for (ui in uniqueTexts.indices) {
            val ck = IndexTranslateApi.makeCacheKey(api, sourceLang, targetLang, uniqueTexts[ui])
            val cached = api.cache[ck]
            if (cached != null) {
                indexTranslations[ui] = cached
                cacheHits++
            } else {
                uncached += ui
            }
        }

        // Perform remote requests in parallel with bounded concurrency for uncached items only
        var remoteRequests = 0
        if (uncached.isNotEmpty()) {
            // This works out to api.maxRetries clamped to 1..8, so 0 gives 1 and 20 gives 8.
            val maxParallel = 8.coerceAtMost(api.maxRetries.coerceAtLeast(1).coerceAtMost(8))
            val semaphore = Semaphore(maxParallel)
            val headers = mapOf("User-Agent" to "Index-Translate-Client/1.0")

            val results = coroutineScope {
                uncached.map { uniqueIndex ->
                    async(Dispatchers.IO) {
                        semaphore.withPermit {
                            ensureActive()
                            val text = uniqueTexts[uniqueIndex]
                            val body = IndexTranslateApi.buildRequestBody(text, sourceLang, targetLang)
                            // Any transport failure becomes a null result for that text, so one
                            // failed request does not fail the batch. Cancellation is rethrown so
                            // that the scope can still cancel.
                            val resp = try {
                                api.transport.post(api.endpointUrl, body, headers)
                            } catch (e: CancellationException) {
                                throw e
                            } catch (_: Throwable) {
                                null
                            }
                            // Checked again so that a cancelled batch does not parse a late
                            // response.
                            ensureActive()
                            val parsed = resp?.let { IndexTranslateApi.parseTranslation(it) }
                            uniqueIndex to parsed
                        }
                    }
                }.awaitAll()
            }

            for ((uniqueIndex, translated) in results) {
                // Null or empty parses are neither cached nor counted, and their slot stays null.
                if (!translated.isNullOrEmpty()) {
                    indexTranslations[uniqueIndex] = translated
                    // store into LRU-ish cache (simple clear when big)
                    val ck = IndexTranslateApi.makeCacheKey(api, sourceLang, targetLang, uniqueTexts[uniqueIndex])
                    // The whole cache is emptied once it holds 512 entries, before the new entry
                    // is inserted.
                    if (api.cache.size >= 512) api.cache.clear()
                    api.cache[ck] = translated
                    remoteRequests++
                }
            }
        }

        // If nothing was returned (no cached hits and no remote successes), return non-translated result
        if (cacheHits == 0 && remoteRequests == 0) {
            return TranslateResult.Empty
        }

        // Build final list aligned to original texts
        val final = ArrayList<String>(texts.size)
        for (i in texts.indices) {
            val ui = originalIndexToUnique[i]
            // Blank, over-cap and failed entries fall back to the untrimmed original string.
            final.add((if (ui < 0) null else indexTranslations[ui]) ?: texts[i])
        }

        // The reported remoteRequests is the number of requests attempted, which is uncached.size.
        return TranslateResult.Success(
            translations = final,
            cacheHits = cacheHits,
            remoteRequests = uncached.size
        )
    }
}
