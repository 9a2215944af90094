/*
 * Sends a Base64 image to Youdao's OCR-translation endpoint and turns the JSON reply into
 * translated text regions with pixel rectangles. It first requires an active acceleration session,
 * then gets a signature from requestSign over the same salt and timestamp it later posts, so those
 * values must match. Missing bodies or unparsable JSON become EmptyFailure, a nonzero errorCode
 * becomes ApiFailure, and success carries the regions plus the quota from the sign step.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Rect
import android.util.Log
import com.google.gson.JsonParser
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.translate.YoudaoTranslateApi.ApiResult
import com.dornenor.feature.float_.translate.YoudaoTranslateApi.Region
import com.dornenor.feature.float_.translate.YoudaoTranslateApi.SignResult
import com.dornenor.vpn.VpnManager
import okhttp3.FormBody
import okhttp3.Request
import java.util.UUID

/**
 * The HTTP call uses OkHttp's synchronous execute(), so it runs on whatever dispatcher the caller
 * uses.
 */
internal suspend fun YoudaoTranslateApi.translateImage(imageBase64: String): ApiResult {
    if (!VpnManager.isAccelerationSessionActive()) {
        return ApiResult.ApiFailure("该功能要加速后才能使用")
    }

    val salt = UUID.randomUUID().toString()
    // Seconds, not milliseconds; the same value is signed and sent as curtime.
    val timestamp = System.currentTimeMillis() / 1000

    val gameId = VpnManager.currentSessionGameIdForUi()
    val userId = AppPreferences.sessionId

    // A sign failure is returned unchanged, so no request is made.
    when (val sign = requestSign(userId, gameId, timestamp, salt = salt, q = imageBase64)) {
        is SignResult.SignFailure -> return sign.failure
        is SignResult.SignOk -> {
            Log.d("YoudaoApi", "请求有道: base64=${imageBase64.length}B")

            val body = FormBody.Builder()
                .add("type", "1")
                .add("from", "auto")
                .add("to", "zh-CHS")
                .add("appKey", "YOUR_YOUDAO_APP_KEY")
                .add("salt", salt)
                .add("curtime", timestamp.toString())
                .add("sign", sign.sign)
                .add("signType", "v3")
                .add("docType", "json")
                .add("render", "0")
                .add("q", imageBase64)
                .build()

            val request = Request.Builder()
                .url("https://openapi.youdao.com/ocrtransapi")
                .post(body)
                .build()

            // Network exceptions, non-2xx codes and a null body all collapse to null and then
            // EmptyFailure; only the exception class name is logged.
            val response = runCatching {
                httpClient.value.newCall(request).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        Log.w("YoudaoApi", "http_${resp.code} url=https://openapi.youdao.com/ocrtransapi")
                        null
                    } else {
                        resp.body?.string()
                    }
                }
            }.getOrElse { error ->
                Log.w("YoudaoApi", "request failed url=https://openapi.youdao.com/ocrtransapi: ${error.javaClass.simpleName}")
                null
            } ?: return ApiResult.EmptyFailure

            // Invalid JSON, or a top-level value that is not an object, also yields EmptyFailure.
            val json = runCatching { JsonParser.parseString(response).asJsonObject }.getOrNull()
                ?: return ApiResult.EmptyFailure

            // A missing errorCode becomes an empty string, which is not "0", so it is treated as
            // an error.
            val errorCode = json.get("errorCode")?.asString ?: ""
            if (errorCode != "0") {
                val msg = json.get("msg")?.asString ?: ""
                Log.w("YoudaoApi", "youdao errorCode=$errorCode msg=$msg")
                // A known code's message wins, then the server msg, then a generic text; the code
                // is appended in full-width parentheses.
                val friendly = ERROR_MESSAGES[errorCode] ?: if (msg.isBlank()) "翻译失败" else msg
                return ApiResult.ApiFailure("$friendly（$errorCode）")
            }

            val regions = buildList {
                json.getAsJsonArray("resRegions")?.forEach { element ->
                    val obj = runCatching { element.asJsonObject }.getOrNull() ?: return@forEach
                    val translated = obj.get("tranContent")?.asString?.trim().orEmpty()
                    if (translated.isEmpty()) return@forEach

                    val box = obj.get("boundingBox")?.asString.orEmpty()
                    // Non-integer pieces are dropped and the first four integers are read as x, y,
                    // width, height; "10,20,30,5" gives Rect(10, 20, 40, 25).
                    val parts = box.split(',').mapNotNull { it.trim().toIntOrNull() }
                    if (parts.size < 4) return@forEach
                    val x0 = parts[0]
                    val y0 = parts[1]
                    val rect = Rect(x0, y0, x0 + parts[2], y0 + parts[3])
                    // Boxes with zero or negative width or height are skipped.
                    if (rect.width() <= 0 || rect.height() <= 0) return@forEach

                    // Without linesCount the region counts as one line; without lineheight it gets
                    // 0.
                    add(
                        Region(
                            rect = rect,
                            translated = translated,
                            original = obj.get("context")?.asString.orEmpty(),
                            linesCount = obj.get("linesCount")?.let { YoudaoTranslateApi.parseCount(it) } ?: 1,
                            lineHeight = obj.get("lineheight")?.let { YoudaoTranslateApi.parseCount(it) } ?: 0,
                        )
                    )
                }
            }

            // Quota comes from the sign step, not from Youdao's reply.
            val quota = sign.quota
            Log.d("YoudaoApi", "有道成功: ${regions.size} 区域 配额=$quota")

            return ApiResult.ApiSuccess(regions, quota)
        }
    }
}
