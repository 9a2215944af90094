/*
 * Fetches a Twitch drop-campaign catalog and returns it as a status/body envelope. fetchCampaigns
 * picks a stored account, and that account's access token decides the route. Without a token it
 * POSTs to the public catalog; with one it sends a GraphQL currentUser query under an 8-second
 * call timeout. Each route checks its response separately, and every outcome goes through
 * wrapResponse, so callers read status and body instead of handling HTTP errors. JSON parse
 * failures and a null body are not caught here.
 */
package com.dornenor.feature.mine

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Twitch 掉宝活动目录的网络逻辑。
 */
internal object TwitchCampaignClient {
    /**
     * execute() blocks, so callers must invoke this off the main thread.
     */
    fun fetchCampaigns(
        client: OkHttpClient,
        accountsRaw: String?,
        twitchId: String
    ): JSONObject {
        // A null raw value becomes an empty list, and every element must be a JSON object.
        val accounts = JSONArray(accountsRaw ?: "[]")
            .let { arr -> (0 until arr.length()).map(arr::getJSONObject) }
        // An empty twitchId takes the first stored account; otherwise the first match, or null if
        // none matches.
        val account = accounts.firstOrNull { twitchId.isEmpty() || it.getString("twitchId") == twitchId }
        // The token is blank when no account matched or it lacks accessToken, and this selects the
        // public route.
        val token = account?.optString("accessToken").orEmpty()

        // 有用户凭据时，请求限时 8 秒
        return (if (token.isBlank()) client else client.newBuilder().callTimeout(8L, TimeUnit.SECONDS).build()).newCall(
            if (token.isBlank()) {
                // 没有用户凭据，走公共活动目录
                val body = JSONObject().put("client_id", "").toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                Request.Builder().url("").post(body).build()
            } else {
                val query = "query { currentUser { id login dropCampaigns { id name status startAt endAt game { id displayName boxArtURL } timeBasedDrops { id name requiredMinutesWatched startAt endAt benefitEdges { benefit { name imageAssetURL } } } } } }"
                val body = JSONObject().put("query", query).toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                Request.Builder()
                    .url("")
                    .header("Client-Id", "")
                    .header("Authorization", "OAuth $token")
                    .post(body)
                    .build()
            }
        ).execute().use { response ->
            if (token.isBlank()) {
                val data = JSONObject(response.body!!.string())
                // A successful reply with no campaigns array or a stale-cache source is reported
                // as 502; any other reply keeps its code and data.
                if (response.isSuccessful && (data.optJSONArray("campaigns") == null || data.optString("source") == "stale_cache")) {
                    wrapResponse(502, JSONObject().put("message", "公共活动目录暂时无法刷新，请稍后重试"))
                } else {
                    wrapResponse(response.code, data)
                }
            } else {
                when {
                    // A 401 or 403 gets a different message from other failures.
                    !response.isSuccessful -> wrapResponse(
                        response.code,
                        JSONObject().put(
                            "message",
                            if (response.code == 401 || response.code == 403) "" else "Twitch 活动列表读取失败，请稍后重试"
                        )
                    )
                    else -> {
                        val data = JSONObject(response.body!!.string())
                        val currentUser = data.optJSONObject("data")?.optJSONObject("currentUser")
                        // A non-empty GraphQL errors array counts as failure even under HTTP 200.
                        val hasErrors = (data.optJSONArray("errors")?.length() ?: 0) > 0
                        if (hasErrors || currentUser?.optJSONArray("dropCampaigns") == null) {
                            wrapResponse(
                                502,
                                JSONObject().put("message", "Twitch 未返回有效活动目录，请检查账号授权后重试")
                            )
                        } else if (currentUser.getString("") != account!!.getString("twitchId")) {
                            wrapResponse(
                                401,
                                JSONObject().put("message", "Twitch 账号信息不一致，请重新绑定")
                            )
                        } else {
                            // Marks the returned payload with source "twitch".
                            wrapResponse(200, data.put("source", "twitch"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes body to a string so the envelope carries it as text.
     */
    fun wrapResponse(status: Int, body: JSONObject): JSONObject {
        return JSONObject()
            .put("status", status)
            .put("body", body.toString())
            .put("error", "")
    }
}
