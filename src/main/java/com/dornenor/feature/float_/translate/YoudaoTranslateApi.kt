/*
 * Obtains a request signature for an image, then posts the image to an OCR translation endpoint
 * and turns the reply into translated screen regions. requestSign must run first, because its
 * SignResult.Ok carries the sign string that requestTranslation sends and the quota it reports
 * back unchanged. Both methods turn expected failures into ApiResult values instead of throwing.
 * They rethrow coroutine cancellation so that the caller's job stops promptly. The HTTP client and
 * ApiService are created lazily on first use.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Rect
import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.dornenor.data.api.ApiService
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

private const val TAG = "YoudaoApi"

class YoudaoTranslateApi {

    private val signFunction: (suspend (
        sessionId: String,
        gameId: String,
        curtime: String,
        salt: String,
        viewText: String,
    ) -> String)? = null

    /**
     * EmptyFailure means there was no usable reply, while ApiFailure carries a message to show.
     */
    sealed class ApiResult {
        data class Success(val regions: List<Region>, val quota: Int) : ApiResult()
        data class ApiFailure(val message: String) : ApiResult()
        object EmptyFailure : ApiResult()
    }

    data class Region(
        val rect: Rect,
        val text: String,
        val sourceText: String,
        val linesCount: Int,
        val lineHeight: Int,
    )

    /**
     * Failure wraps the ApiResult that a caller can return directly when signing fails.
     */
    sealed class SignResult {
        data class Ok(val sign: String, val quota: Int) : SignResult()
        data class Failure(val failure: ApiResult) : SignResult()
    }

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient()
    }

    private val apiService: ApiService by lazy {
        ApiService()
    }

    internal suspend fun requestSign(
        sessionId: String,
        gameId: String,
        curtime: Long,
        salt: String,
        viewText: String,
    ): SignResult {
        val signText = try {
            // A local copy lets the null check smart-cast the nullable function type before it is
            // called.
            val signFunction = this@YoudaoTranslateApi.signFunction
            if (signFunction != null) {
                signFunction(sessionId, gameId, curtime.toString(), salt, viewText)
            } else {
                apiService.getTranslateSign(sessionId, gameId, curtime.toString(), salt, viewText)
            }
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so that the catch-all below does not turn it into a
            // failure.
            throw exception
        } catch (exception: Throwable) {
            runCatching { Log.w(TAG, "getSign native call failed: ${exception.javaClass.simpleName}") }
            return SignResult.Failure(ApiResult.EmptyFailure)
        }

        // A blank reply, or one of these error markers from the sign channel, counts as no reply.
        if (signText.isBlank() || signText == "curl_error" || signText == "decrypt_error" || signText == "copy_error") {
            runCatching { Log.w(TAG, "getSign channel failure body=$signText") }
            return SignResult.Failure(ApiResult.EmptyFailure)
        }

        // A reply that is not a JSON object is taken as the sign itself, so abc123 gives
        // Ok("abc123", -1), where -1 means the quota is unknown.
        val element = runCatching { JsonParser.parseString(signText) }.getOrNull()
        if (element == null || !element.isJsonObject) {
            return signText.trim()
                .takeIf { it.isNotEmpty() }
                ?.let { SignResult.Ok(it, -1) }
                ?: SignResult.Failure(ApiResult.EmptyFailure).also {
                    Log.w(TAG, "getSign empty plaintext")
                }
        }

        val json = element.asJsonObject
        val signStatus = json["status"]?.asString.orEmpty()
        // A missing status is accepted, and only an explicit status other than ok fails.
        if (signStatus.isNotEmpty() && signStatus != "ok") {
            val signMessage = json["msg"]?.asString.orEmpty()
            Log.w(TAG, "getSign status=$signStatus msg=$signMessage")
            return SignResult.Failure(ApiResult.ApiFailure(signMessage))
        }

        // The data field may be an object or a string holding JSON, so the string
        // "{\"sign\":\"x\",\"count\":5}" gives sign x and quota 5. Anything that cannot be parsed
        // fails.
        val data = json["data"]?.let { dataElement ->
            runCatching {
                if (dataElement.isJsonPrimitive) {
                    JsonParser.parseString(dataElement.asString).asJsonObject
                } else {
                    dataElement.asJsonObject
                }
            }.getOrNull()
        } ?: return SignResult.Failure(ApiResult.EmptyFailure).also {
            Log.w(TAG, "getSign missing data")
        }

        val sign = data["sign"]?.asString.orEmpty()
        if (sign.isEmpty()) {
            val message = data["msg"]?.asString.orEmpty()
            Log.w(TAG, "getSign empty sign msg=$message")
            return SignResult.Failure(ApiResult.ApiFailure(message))
        }
        return SignResult.Ok(sign = sign, quota = data["count"]?.toIntOrNull() ?: -1)
    }

    suspend fun requestTranslation(
        base64: String,
        salt: String,
        curtime: Long,
        sign: SignResult.Ok,
    ): ApiResult {
        // Cancellation is checked before the body is built and again before the call is sent, so a
        // cancelled job makes no request.
        coroutineContext.ensureActive()
        val body = FormBody.Builder()
            .add("type", "1")
            .add("from", "auto")
            .add("to", "zh-CHS")
            .add("appKey", "YOUDAO_APP_KEY")
            .add("salt", salt)
            .add("curtime", curtime.toString())
            .add("sign", sign.sign)
            .add("signType", "v3")
            .add("docType", "json")
            .add("render", "0")
            .add("q", base64)
            .build()
        Log.d(TAG, "请求有道: base64=${base64.length}B")
        val url = "https://openapi.youdao.com/ocrtransapi"
        coroutineContext.ensureActive()
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        val call = httpClient.newCall(request)
        // Cancel the blocking HTTP call when the surrounding job is cancelled.
        @OptIn(InternalCoroutinesApi::class)
        val callHandle = coroutineContext[Job]?.invokeOnCompletion(onCancelling = true) { cause ->
            if (cause is CancellationException) call.cancel()
        }
        val responseText = try {
            call.execute().use { response ->
                coroutineContext.ensureActive()
                if (!response.isSuccessful) {
                    Log.w(TAG, "http_${response.code} url=$url")
                    // A non-2xx status returns from the whole method and skips JSON parsing, and
                    // the finally block still disposes the handle.
                    return ApiResult.EmptyFailure
                }
                response.body?.string()
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            // A call cancelled through the completion handler usually fails with a
            // non-cancellation exception, so this rethrows cancellation in that case instead of
            // reporting a failure.
            coroutineContext.ensureActive()
            Log.w(TAG, "request failed url=$url: ${exception.javaClass.simpleName}")
            return ApiResult.EmptyFailure
        } finally {
            // Disposing detaches the handler, so a later cancellation of the job no longer reaches
            // the finished call.
            callHandle?.dispose()
        }
        val root = responseText?.let {
            runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull()
        } ?: return ApiResult.EmptyFailure
        val errorCode = root["errorCode"]?.asString.orEmpty()
        // A missing errorCode reads as empty and is treated as an error as well.
        if (errorCode != "0") {
            val msg = root["msg"]?.asString.orEmpty()
            Log.w(TAG, "youdao errorCode=$errorCode msg=$msg")
            // A known code maps to fixed text, otherwise the service msg is used, otherwise a
            // default. The code is then added in brackets.
            val displayMsg = ErrorMessages.ERROR_MESSAGES[errorCode] ?: msg.ifBlank { "翻译失败" }
            return ApiResult.ApiFailure("$displayMsg（$errorCode）")
        }
        val regions = root.getAsJsonArray("resRegions")?.mapNotNull { element ->
            val region = runCatching { element.asJsonObject }.getOrNull() ?: return@mapNotNull null
            val text = region["tranContent"]?.asString?.trim().orEmpty()
            if (text.isEmpty()) return@mapNotNull null
            // Tokens that are not integers are dropped, so a malformed box ends up with fewer than
            // four values and its region is skipped.
            val box = region["boundingBox"]?.asString.orEmpty()
                .split(',')
                .mapNotNull { it.trim().toIntOrNull() }
            if (box.size < 4) return@mapNotNull null
            // The box is x, y, width, height, so "10,20,100,30" becomes Rect(10, 20, 110, 50).
            val rect = Rect(box[0], box[1], box[0] + box[2], box[1] + box[3])
            // Regions with zero or negative width or height are dropped.
            if (rect.width() <= 0 || rect.height() <= 0) return@mapNotNull null
            val sourceText = region["context"]?.asString.orEmpty()
            // A missing or non-numeric value defaults to one line and a line height of zero.
            val linesCount = region["linesCount"]?.toIntOrNull() ?: 1
            val lineHeight = region["lineheight"]?.toIntOrNull() ?: 0
            Region(rect, text, sourceText, linesCount, lineHeight)
        }.orEmpty()
        Log.d(TAG, "有道成功: ${regions.size} 区域 配额=${sign.quota}")
        // The quota comes from the sign step, not from this response.
        return ApiResult.Success(regions, sign.quota)
    }

    /**
     * asInt throws on non-numeric or non-primitive values, and these become null.
     */
    private fun JsonElement.toIntOrNull(): Int? =
        runCatching { asInt }.getOrNull()
}
