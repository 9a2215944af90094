/*
 * Translates batches of short texts into Simplified Chinese by posting a chat-completions JSON
 * request to a remote endpoint. translateBatch trims the inputs and drops blank ones, then serves
 * what it can from an in-memory cache keyed by text and languages. For each cache miss it builds a
 * request body that wraps the text in a translation prompt, and it sends the requests one at a
 * time through the HttpTransport. It retries a text until parseTranslation yields a translation or
 * the attempts run out. Successful translations are cached and written into their positions, while
 * failed ones keep the trimmed source text.
 */
package com.dornenor.feature.float_.translate

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Index-Translate-35B-A3B 在线翻译 API
 */
internal class IndexTranslateApi(
    private val transport: HttpTransport = OkHttpTransport()
) {
    internal companion object {
        /**
         * The lazy `*?` removes each think block on its own instead of everything between the
         * first opening tag and the last closing tag, and `[\s\S]` lets a block span newlines.
         */
        private val THINK_TAG_REGEX = Regex("<think>[\\s\\S]*?</think>", RegexOption.IGNORE_CASE)

        private fun buildRequestBody(text: String, fromLang: String, toLang: String): String {
            // 按翻译文本规模动态调整输出上限：每个字符 4 token + 128 固定缓冲，最多 4096。
            val charCount = text.codePointCount(0, text.length)
            // Counting code points makes an emoji count as one character: 10 characters give 128 +
            // 40 = 168 tokens, while 1000 characters give 4128, which is capped to 4096.
            val maxTokens = minOf(4096, 128 + charCount * 4)
            val root = JsonObject()
            root.addProperty("model", "Index-Translate-35B-A3B")
            val messages = JsonArray()
            val message = JsonObject()
            message.addProperty("role", "user")
            message.addProperty("content", getPrompt(text, fromLang, toLang))
            messages.add(message)
            root.add("messages", messages)
            root.addProperty("temperature", 0)
            root.addProperty("max_tokens", maxTokens)
            root.addProperty("stream", false)
            // Thinking is turned off in the request, yet parseTranslation still strips any think
            // block that shows up in the reply.
            root.add("chat_template_kwargs", JsonObject().apply {
                addProperty("enable_thinking", false)
            })
            return root.toString()
        }

        private fun getPrompt(text: String, fromLang: String, toLang: String): String {
            val fromLabel = fromLang.trim().lowercase()
            // A source code that is unknown, blank or "auto" maps to an empty name, so the prompt
            // then mentions no source language.
            val fromName = when (fromLabel) {
                "zh" -> "中文"
                "zh-hans" -> "中文"
                "zh-chs" -> "中文"
                "zh-cn" -> "中文"
                "zh-hant" -> "繁体中文"
                "zh-cht" -> "繁体中文"
                "zh-tw" -> "繁体中文"
                "en" -> "英语"
                "en-us" -> "英语"
                "en-gb" -> "英语"
                "ja" -> "日语"
                "jp" -> "日语"
                "ko" -> "韩语"
                "kr" -> "韩语"
                "fr" -> "法语"
                "es" -> "西班牙语"
                "pt" -> "葡萄牙语"
                "ru" -> "俄语"
                "it" -> "意大利语"
                "de" -> "德语"
                "th" -> "泰语"
                "vi" -> "越南语"
                "id" -> "印尼语"
                "auto" -> ""
                "" -> ""
                else -> ""
            }

            val toLabel = toLang.trim().lowercase()
            // Any target not listed here falls to Simplified Chinese, and that includes the
            // "zh-Hans" that translateBatch always passes.
            val toName = when (toLabel) {
                "zh-hant" -> "繁体中文"
                "zh-cht" -> "繁体中文"
                "zh-tw" -> "繁体中文"
                "en" -> "英语"
                "en-us" -> "英语"
                "en-gb" -> "英语"
                "ja" -> "日语"
                "jp" -> "日语"
                "ko" -> "韩语"
                "kr" -> "韩语"
                else -> "简体中文"
            }
            // For example, fromLang "EN " is trimmed and lowercased to "en", so the prompt asks
            // for English to Simplified Chinese, followed by a blank line and the raw text.
            return "请将以下" + fromName + "文本翻译为" + toName + "，直接输出翻译结果，不要进行任何解释。\n\n" + text
        }

        /** 从原始响应中解析译文，失败返回 null。 */
        private fun parseTranslation(rawResponse: String): String? {
            // Malformed JSON or a non-object root gives null, and translateBatch counts that as a
            // failed attempt and tries again.
            val root = runCatching { JsonParser.parseString(rawResponse).asJsonObject }.getOrNull()
                ?: return null
            val choices = root.getAsJsonArray("choices") ?: return null
            if (choices.size() == 0) {
                return null
            }
            val firstChoice = runCatching { choices[0].asJsonObject }.getOrNull()
                ?: return null

            // 截断检测：finish_reason 不是 "stop" 说明输出未正常结束，直接视为失败。
            val finishReason = firstChoice.get("finish_reason")?.asString ?: ""
            if (finishReason != "stop") {
                // Logging sits inside runCatching, so a Log call that throws, as it does in plain
                // JVM tests, still ends in a null result.
                runCatching { Log.w("IndexTranslateApi", "译文未正常结束: finish_reason=$finishReason") }
                return null
            }

            val content = firstChoice.getAsJsonObject("message")
                ?.get("content")
                ?.asString
                .orEmpty()
            if (content.isBlank()) {
                return null
            }

            // A byte-order mark and any think blocks are removed before trimming, so leading junk
            // cannot hide a code fence from the check below.
            var translated = content
                .replace("\uFEFF", "")
                .replace(THINK_TAG_REGEX, "")
                .trim()
            // The length check keeps a lone "```" from counting as both the opening and the
            // closing fence. Only bare fences are stripped, so in "```text\nhi```" the word "text"
            // stays in the result.
            if (translated.startsWith("```") && translated.endsWith("```") && translated.length >= 6) {
                translated = translated
                    .removePrefix("```")
                    .removeSuffix("```")
                    .trim()
            }
            // A reply that is empty after cleanup counts as a failure, so translateBatch retries
            // it.
            return translated.ifEmpty { null }
        }
    }

    /** HTTP 传输抽象。 */
    interface HttpTransport {
        /**
         * This returns the response body, or null on any failure, and translateBatch treats null
         * the same as an unparseable reply.
         */
        fun post(url: String, body: String, headers: Map<String, String>): String?
    }

    private val endpointUrl: String = "https://index-translate.bilibili.com/v1/chat/completions"
    /**
     * The loop runs while attempt <= maxRetries, so each uncached text gets up to six posts, with
     * no delay between them.
     */
    private val maxRetries: Int = 5
    /**
     * The cache has no size bound and lives as long as this instance, and concurrent
     * translateBatch calls share it.
     */
    private val cache: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    sealed class TranslateResult {
        data class Success(
            val translations: List<String>,
            val cacheHits: Int,
            val remoteRequests: Int
        ) : TranslateResult()

        // Returned only when every input is blank after trimming.
        object Empty : TranslateResult()
    }

    // 单次任务：缓存命中直接返回，否则串行发起 HTTP。
    suspend fun translateBatch(
        texts: ArrayList<String>,
        fromLang: String
    ): TranslateResult = withContext(Dispatchers.IO) {
        val toLang = "zh-Hans"
        val normalized = texts
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        if (normalized.isEmpty()) {
            return@withContext TranslateResult.Empty
        }

        // Indices refer to the filtered list, so when blank inputs are dropped the output no
        // longer lines up position for position with texts. Each slot starts out as its source
        // text.
        val translations = MutableList(normalized.size) { normalized[it] }
        var cacheHits = 0

        // With inputs "a" (cached) and "b", "a" is filled from the cache with cacheHits = 1, and
        // only "b" becomes a job.
        val missingJobs = normalized.mapIndexedNotNull { index, source ->
            val cacheKey = makeCacheKey(source, fromLang, toLang)
            val cached = cache[cacheKey]
            if (cached != null) {
                translations[index] = cached
                cacheHits++
                null
            } else {
                TranslateBatchTask(index, source, cacheKey)
            }
        }

        missingJobs.forEach { job ->
            val body = buildRequestBody(job.source, fromLang, toLang)
            var translated: String? = null
            var attempt = 0
            while (attempt <= maxRetries) {
                val rawResponse = transport.post(endpointUrl, body, emptyMap())
                translated = rawResponse?.let { parseTranslation(it) }
                if (translated != null) {
                    break
                }
                attempt++
            }
            // Only successes are cached, so a text that failed is sent again on the next call.
            translated?.let { translation ->
                cache[job.cacheKey] = translation
                translations[job.index] = translation
            }
        }

        TranslateResult.Success(
            translations = translations,
            cacheHits = cacheHits,
            remoteRequests = missingJobs.size
        )
    }

    private data class TranslateBatchTask(
        val index: Int,
        val source: String,
        val cacheKey: String
    )

    private fun makeCacheKey(text: String, fromLang: String, toLang: String): String {
        /**
         * The text "hi" from "en" gives the key "hi|en|zh-Hans".
         */
        return "$text|$fromLang|$toLang"
    }

    /** 基于 OkHttp 的默认实现，客户端在首次请求时创建并复用；每次请求后关闭响应。 */
    internal class OkHttpTransport : HttpTransport {

        private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
        /**
         * The client is built on the first post and then reused, and Kotlin's default lazy
         * initialises it under a lock.
         */
        private val lazyClient: Lazy<OkHttpClient> = lazy {
            OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .socketFactory(ProtectedSocketFactory())
                .build()
        }

        override fun post(url: String, body: String, headers: Map<String, String>): String? {
            val req = Request.Builder()
                .url(url)
                .post(body.toRequestBody(jsonMediaType))
            headers.forEach { (key, value) -> req.header(key, value) }

            return runCatching {
                // `use` closes the response on every path. The `return null` inside it returns
                // from post directly, so an HTTP error status is logged only by the line below and
                // never by onFailure.
                lazyClient.value.newCall(req.build()).execute().use { res ->
                    if (!res.isSuccessful) {
                        Log.w("IndexTranslateApi", "http_${res.code} url=$url")
                        return null
                    }
                    res.body?.string()
                }
            }.onFailure { error ->
                // 仅记录异常类型。
                Log.w("IndexTranslateApi", "request failed: ${error::class.java.simpleName}")
            }.getOrNull()
        }
    }
}
