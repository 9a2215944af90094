/*
 * The drop page's request relay behind YLBridge.request. The page hands over its request as JSON
 * ({"method", "url", "headers", "body"}); only https requests to the drop gateway that
 * ApiUrlUtils.parseValidUrl accepts are sent, with the identity headers ApiUrlUtils.buildHeaders
 * decides on, through the screen's client (the accelerator's SOCKS proxy when it runs). Every
 * outcome goes back to the page as {"status", "body", "error"} through the screen's callback, so
 * the page's promise always settles: a refused URL is status 0 with "url_not_allowed", a failed
 * call status 0 with the failure's message, and any HTTP answer its own code and body.
 */
package com.dornenor.feature.mine

import android.util.Log
import com.dornenor.core.preference.AppPreferences
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class DropH5Bridge {

    /**
     * Runs one page request on the calling (pool) thread and answers [callbackId]. [bridge] is the
     * page's bridge object that received the call.
     */
    fun dispatch(activity: DropWebActivity, argsJson: String, callbackId: String, bridge: DropWebActivity.DropBridge) {
        val result = try {
            val args = JSONObject(argsJson)
            // The method defaults to POST and is upper-cased, so "get" takes the GET branch.
            val method = args.optString("method", "POST").uppercase(Locale.ROOT)
            val url = args.getString("url")
            val httpUrl = ApiUrlUtils.parseValidUrl(url)
            if (httpUrl == null) {
                Log.w("DropWeb", "bridge request blocked by url allowlist: $url")
                JSONObject().put("status", 0).put("body", "").put("error", "url_not_allowed")
            } else {
                val pageHeaders = LinkedHashMap<String, String>()
                args.optJSONObject("headers")?.let { headers ->
                    for (key in headers.keys()) pageHeaders[key] = headers.getString(key)
                }
                val builder = Request.Builder().url(httpUrl)
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) TwitchBot/1.0")
                for ((name, value) in ApiUrlUtils.buildHeaders(
                    httpUrl.port,
                    httpUrl.encodedPath,
                    AppPreferences.getUserId(),
                    AppPreferences.accessToken(),
                    pageHeaders,
                )) {
                    builder.header(name, value)
                }
                // GET sends no body; every other method sends args.body ("" by default) as JSON.
                if (method == "GET") {
                    builder.get()
                } else {
                    builder.method(method, args.optString("body", "").toRequestBody("application/json; charset=utf-8".toMediaType()))
                }
                activity.accelClient.newCall(builder.build()).execute().use { response ->
                    Log.i("DropWeb", "bridge response ${response.code} $url")
                    // Non-2xx codes are passed through as the status with an empty error.
                    JSONObject().put("status", response.code).put("body", response.body?.string().orEmpty()).put("error", "")
                }
            }
        } catch (e: Exception) {
            Log.e("DropWeb", "bridge request failed: ${e.message}")
            JSONObject().put("status", 0).put("body", "").put("error", e.message ?: e::class.java.simpleName)
        }
        activity.dispatchCallback(callbackId, result)
    }
}
