/*
 * Runs one of two jobs, chosen by kind, with untyped constructor slots whose meaning depends on
 * that kind. Kind 0 is the capture timeout armed by CaptureService.startCapture, holding the
 * service, listener, reader and display holder. Any other kind performs an HTTP request on behalf
 * of DropWebActivity: it parses a JSON argument string, checks the URL, builds headers and calls
 * the activity's accelClient. It then sends back a JSON object with status, body and error through
 * dispatchCallback. The network call is synchronous, so this kind must not run on the main thread.
 */
package com.dornenor.feature.float_.translate

import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.os.SystemClock
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.feature.mine.DropCampaignKeyBuilder
import com.dornenor.feature.mine.UrlUtils
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Locale

/**
 * 截屏超时（kind 0）与 DropWeb 桥接请求共用的 Runnable。
 */
class TaskRunnable(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val kind: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // These casts fix the slot order for kind 0: service, listener, ImageReader,
                // display holder.
                val service = first as CaptureService
                val listener = second as CaptureService.CaptureListener
                val reader = third as ImageReader
                val virtualDisplay = fourth as Ref.ObjectRef<VirtualDisplay?>
                // The failure is reported before teardown. The display is released only if
                // startCapture has already filled the holder.
                service.notifyFailure(listener, "capture_timeout")
                runCatching { virtualDisplay.element?.release() }
                reader.close()
            }
            else -> {
                // For every other kind the slots are the JSON argument string, the activity and
                // the callback id; the fourth slot is not read.
                val argsJson = first as String
                val activity = second as DropWebActivity
                val callbackId = third as String
                val result: JSONObject = try {
                    val args = JSONObject(argsJson)
                    // A missing method defaults to POST and is upper-cased, so "get" is treated as
                    // GET.
                    val method = args.optString("method", "POST").uppercase(Locale.ROOT)
                    val url = args.getString("url")
                    val httpUrl = UrlUtils.parseUrl(url)
                    // A null from UrlUtils.parseUrl stops the request and returns status 0 with
                    // error "url_not_allowed", without touching the network.
                    if (httpUrl == null) {
                        Log.w("DropWeb", "bridge request blocked by url allowlist: $url")
                        JSONObject().put("status", 0).put("body", "").put("error", "url_not_allowed")
                    } else {
                        val path = httpUrl.encodedPath
                        if (method == "POST" && path == "/api/drops/inventory") {
                            // 库存请求交由页面在主线程处理
                            activity.runOnUiThread { activity.handleInventoryRequest(callbackId) }
                            // This returns straight out of run, so dispatchCallback is skipped.
                            // handleInventoryRequest is then responsible for answering callbackId.
                            return
                        }
                        Log.i("DropWeb", "bridge request $method $url")
                        val builder = Request.Builder().url(httpUrl)
                            .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) TwitchBot/1.0")
                        // Caller headers are collected in insertion order and given to
                        // UrlUtils.buildHeaders together with the port, path and stored
                        // credentials; builder.header replaces any header already set with the
                        // same name.
                        val extraHeaders = LinkedHashMap<String, String>()
                        args.optJSONObject("headers")?.let { headers ->
                            val keys = headers.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                extraHeaders[key] = headers.getString(key)
                            }
                        }
                        for ((name, value) in UrlUtils.buildHeaders(
                            httpUrl.port,
                            path,
                            AppPreferences.getUserId(),
                            AppPreferences.accessToken(),
                            extraHeaders,
                        )) {
                            builder.header(name, value)
                        }
                        // GET sends no body. Every other method sends the "body" string, or an
                        // empty string, as JSON; an OkHttp refusal of a body for that method is
                        // caught below.
                        if (method == "GET") {
                            builder.get()
                        } else {
                            val body = args.optString("body", "")
                            builder.method(method, body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                        }
                        val startedAt = SystemClock.elapsedRealtime()
                        // execute blocks until the response arrives. The use block below closes
                        // the response even if the logging throws.
                        val response = activity.accelClient.newCall(builder.build()).execute()
                        response.use {
                            Log.i("DropWeb", "bridge response ${response.code} $url")
                            val body = response.body?.string() ?: ""
                            // These paths get extra diagnostic logging only, and the result sent
                            // back is the same as for any other path.
                            if (path in setOf(
                                    "/oauth2/device",
                                    "/oauth2/token",
                                    "/api/user/report",
                                    "/api/user/accounts",
                                    "/api/drops/startTask",
                                    "/api/drops/stopTask",
                                    "/api/drops/ongoing",
                                )
                            ) {
                                val json = runCatching { JSONObject(body) }.getOrNull()
                                // The state comes from "error" when it is non-empty and from
                                // "message" otherwise. A body that is not JSON gives an empty
                                // state, and interval and count are then logged as null.
                                val rawState = json?.optString("error")?.takeIf { it.isNotEmpty() }
                                    ?: json?.optString("message")
                                    ?: ""
                                // 仅记录形如错误码的状态值
                                val state = rawState.takeIf { Regex("[a-z_]{1,64}").matches(it) } ?: ""
                                Log.i(
                                    "DropWeb",
                                    "account phase=$path status=${response.code}" +
                                        " elapsedMs=${SystemClock.elapsedRealtime() - startedAt}" +
                                        " state=$state interval=${json?.optInt("interval", -1)}" +
                                        " count=${json?.optInt("count", -1)}",
                                )
                                if (path == "/api/drops/startTask") {
                                    Log.i(
                                        "DropWeb",
                                        "task accepted status=${json?.optString("status")}" +
                                            " watch_status=${json?.optString("watch_status")}" +
                                            " campaign=${json?.optString("campaign_id")}",
                                    )
                                }
                                if (path == "/api/drops/ongoing") {
                                    val inventory = json?.optJSONObject("data")
                                        ?.optJSONObject("currentUser")
                                        ?.optJSONObject("inventory")
                                    val statuses = inventory?.optJSONArray("drop_statuses")
                                    // Each index from 0 to length minus 1 is turned into text by
                                    // DropCampaignKeyBuilder built over the array, and the results
                                    // are joined with commas.
                                    val states = statuses?.let {
                                        (0 until it.length()).joinToString(",", transform = DropCampaignKeyBuilder(it))
                                    } ?: ""
                                    Log.i(
                                        "DropWeb",
                                        "progress snapshot tasks=${statuses?.length()}" +
                                            " twitchCampaigns=${inventory?.optJSONArray("dropCampaignsInProgress")?.length()}" +
                                            " states=$states",
                                    )
                                }
                            }
                            // Any HTTP status, including error codes, is passed back as is with an
                            // empty error; status 0 is used only by the blocked-URL path and the
                            // catch below.
                            JSONObject().put("status", response.code).put("body", body).put("error", "")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("DropWeb", "bridge request failed: ${e.message}")
                    JSONObject().put("status", 0).put("body", "")
                        .put("error", e.message ?: e::class.simpleName)
                }
                // The callback is sent from the thread that ran this runnable, and DropWebActivity
                // receives the same callbackId the request came with.
                activity.dispatchCallback(callbackId, result)
            }
        }
    }
}
