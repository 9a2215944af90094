/*
 * Sends batches of texts for online translation and describes the possible outcomes and the error
 * text shown to the user. A Transport yields a status and raw body, or null when no usable
 * response arrived. The default transport calls ApiService with a translateBatch task and unwraps
 * an envelope JSON holding network_error, http_status and body. TranslateResult models skipped,
 * successful and failed calls, and errorMessageFor chooses the user-facing wording for a failure.
 */
package com.dornenor.feature.float_.translate

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.TranslateBatchTask

/**
 * 批量文本在线翻译：传输接口、请求 / 响应结构与错误文案映射。
 */
class BatchTextTranslateApi(
    private val appVersionProvider: () -> String = { "" },
    private val backend: Transport = NativeBackendTransport(),
) {
    /**
     * 批量翻译传输接口；返回 null 表示网络错误或无有效响应。
     */
    interface Transport {
        /**
         * textsJson holds the texts already serialized. Null means no usable response, which is
         * distinct from an HTTP error status.
         */
        suspend fun translateBatch(
            sessionId: String,
            gameId: String,
            fromLang: String,
            toLang: String,
            textsJson: String,
            actorId: String,
        ): HttpResponse?
    }

    /**
     * 默认 Transport：经 ApiService 发起 translateBatch 调用，并解析返回的信封 JSON。
     */
    class NativeBackendTransport(
        private val api: ApiService = ApiService(),
    ) : Transport {
        override suspend fun translateBatch(
            sessionId: String,
            gameId: String,
            fromLang: String,
            toLang: String,
            textsJson: String,
            actorId: String,
        ): HttpResponse? {
            // The parameter map carries only the length of textsJson; the texts themselves travel
            // inside the TranslateBatchTask.
            val rawEnvelope: String = api.invokeApi(
                "translateBatch",
                mapOf(
                    "sessionId" to sessionId,
                    "gameId" to gameId,
                    "from" to fromLang,
                    "to" to toLang,
                    "textsLen" to textsJson.length,
                ),
                TranslateBatchTask(sessionId, gameId, fromLang, toLang, textsJson, actorId),
            )
            if (rawEnvelope.isBlank()) return null
            // An envelope that is not valid JSON or is not an object yields null rather than an
            // exception.
            val obj = runCatching {
                JsonParser.parseString(rawEnvelope).asJsonObject
            }.getOrNull() ?: return null
            // Every field read falls back to a default when the field is missing or has the wrong
            // type. For example, a missing http_status becomes 0, which leads to null below.
            val networkError = runCatching { obj.get("network_error")?.asBoolean == true }
                .getOrDefault(false)
            val httpStatus = runCatching { obj.get("http_status")?.asInt ?: 0 }.getOrDefault(0)
            // Any positive status, including 4xx and 5xx, is returned as a response so that
            // callers can map the error. Only a network error or a status of zero or less becomes
            // null.
            if (networkError || httpStatus <= 0) return null
            // A missing, null or non-string body becomes an empty string.
            val serverRawBody = runCatching { obj.get("body")?.asString ?: "" }
                .getOrDefault("")
            return HttpResponse(statusCode = httpStatus, body = serverRawBody)
        }
    }

    /** 传输层返回的 HTTP 状态码与原始响应体。 */
    data class HttpResponse(
        val statusCode: Int,
        val body: String,
    )

    /* ===================== Request 结构 ===================== */

    /** 请求体结构；目标语言 to 固定为 "zh-Hans"。 */
    data class RequestPayload(
        val sessionId: String,
        val gameId: String,
        val from: String,
        val to: String = "zh-Hans",
        val texts: List<String>,
    )

    /* ===================== Response 结构 ===================== */

    /** 翻译结果：跳过 / 成功 / 接口失败。 */
    sealed class TranslateResult {
        /** 本次未翻译。 */
        object Skipped : TranslateResult()

        /** 按原文顺序的译文及配额、语言检测、缓存 / 术语表命中等附加信息。 */
        data class Success(
            val translations: List<String>,
            val quota: Int = -1,
            val quotaMsg: String = "",
            val detectedLangs: List<String> = emptyList(),
            val provider: String = "",
            val cacheHits: Int = 0,
            val glossaryHits: Int = 0,
        ) : TranslateResult()

        /** 接口错误：HTTP 状态码、错误码与提示文案。 */
        data class ApiFailure(
            val httpStatus: Int,
            val code: String?,
            val message: String,
        ) : TranslateResult()
    }

    // intOrNull turns any element that cannot be read as an int, such as a non-numeric string or
    // an object, into null.
    companion object {
        /** 读取整数，失败时返回 null。 */
        fun intOrNull(element: JsonElement): Int? = runCatching { element.asInt }.getOrNull()

        /**
         * 选择展示给用户的错误文案：服务端文案非空时优先使用（502/503 除外），
         * 否则按错误码 / HTTP 状态码给出本地文案。
         */
        fun errorMessageFor(httpStatus: Int, code: String?, message: String): String {
            // A non-blank server message wins for every status except 502 and 503. For example,
            // 503 with the message "overloaded" falls through to the local busy text.
            if (httpStatus == 403 && !message.isBlank()) return message
            if (httpStatus == 401 && !message.isBlank()) return message
            if (!message.isBlank() && httpStatus != 502 && httpStatus != 503) return message
            return when {
                // The first matching branch wins, and each branch tests the code or the status. So
                // code "auth" with status 403 yields the quota text, because 403 is tested first.
                code == "quota" || httpStatus == 403 -> "今日文本翻译次数已用完"
                code == "auth" || httpStatus == 401 -> "登录状态已失效，请重新登录"
                code == "rate_limit" || httpStatus == 429 -> "操作过于频繁，请稍后再试"
                code == "bad_request" || httpStatus == 400 -> "待翻译内容格式异常，请重试"
                code == "upstream_error" || code == "service_error" || httpStatus in 500..599 ->
                    "在线翻译服务繁忙，请稍后再试"
                // This branch is reached when neither the code nor the status matches an earlier
                // branch and the message is blank, for example status 418 with no message.
                message.isBlank() -> "在线翻译不可用，请稍后重试"
                else -> message
            }
        }
    }
}
