/*
 * Fetches Twitch drop campaigns for one linked account and wraps every outcome in the same
 * envelope. The stored accounts array is searched for an entry whose twitchId equals the trimmed
 * id. If no entry matches, or its accessToken is blank, the public campaign catalogue is requested
 * instead; otherwise the Twitch GraphQL API is queried with that token. HTTP and parse failures
 * come back as buildResponse envelopes, but I/O errors from execute() still propagate. Both calls
 * block the calling thread.
 */
package com.dornenor.feature.mine

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal object TwitchCampaignLoader {
    fun fetchDropCampaigns(
        client: OkHttpClient,
        accountsJson: String?,
        twitchId: String
    ): JSONObject {
        val id = twitchId.trim()
        // A null accountsJson is read as an empty array, so no account matches and the catalogue
        // path is taken.
        val accounts = JSONArray(accountsJson ?: "[]")
        val account = if (id.isBlank()) {
            null
        } else {
            (0 until accounts.length()).mapNotNull {
                accounts.optJSONObject(it)
            }
                .firstOrNull { it.optString("twitchId") == id }
        }
        // optString yields an empty string for a missing key, so a matched account without a token
        // also falls back to the catalogue.
        val accessToken = account?.optString("accessToken").orEmpty()
        if (accessToken.isBlank()) {
            val typo = client.newCall(
                Request.Builder()
                    .url("https://drops.example/api/drops/inventory")
                    .post(
                        JSONObject().put("client_id", "YOUR_TWITCH_CLIENT_ID")
                            .toString()
                            .toRequestBody("application/json; charset=utf-8".toMediaType())
                    )
                    .build()
            ).execute()
            return typo.use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // A failing body is passed through only if it parses and has a non-blank
                    // message or error field; otherwise the fixed fallback message is sent with
                    // the original status code.
                    val payload = try {
                        JSONObject(text)
                    } catch (e: Throwable) {
                        null
                    }?.takeIf {
                        it.optString("message").isNotBlank() || it.optString("error").isNotBlank()
                    } ?: JSONObject().put("message", "公共活动目录暂时无法刷新，请稍后重试")
                    buildResponse(response.code, payload)
                } else {
                    val payload = try {
                        JSONObject(text)
                    } catch (e: Throwable) {
                        null
                    }
                    // A successful reply counts only if it has a campaigns array and is not marked
                    // stale_cache; for example, {"campaigns":[],"source":"stale_cache"} becomes a
                    // 502 carrying the fallback message.
                    if (payload?.optJSONArray("campaigns") != null &&
                        payload.optString("source") != "stale_cache"
                    ) {
                        buildResponse(response.code, payload)
                    } else {
                        buildResponse(
                            502,
                            JSONObject().put("message", "公共活动目录暂时无法刷新，请稍后重试")
                        )
                    }
                }
            }
        }
        // The derived client adds an 8-second whole-call timeout for this request only and shares
        // the original client's settings and connection pool.
        val response = client.newBuilder()
            .callTimeout(8, TimeUnit.SECONDS)
            .build()
            .newCall(
                Request.Builder()
                    .url("https://gql.twitch.tv/gql")
                    .header("Client-Id", "YOUR_TWITCH_CLIENT_ID")
                    .header("Authorization", "OAuth $accessToken")
                    .post(
                        JSONObject()
                            .put(
                                "query",
                                "query { currentUser { id login dropCampaigns { id name status startAt endAt game { id displayName boxArtURL } timeBasedDrops { id name requiredMinutesWatched startAt endAt benefitEdges { benefit { name imageAssetURL } } } } } }"
                            )
                            .toString()
                            .toRequestBody("application/json; charset=utf-8".toMediaType())
                    )
                    .build()
            ).execute()
        return response.use { result ->
            if (!result.isSuccessful) {
                // 401 and 403 get a re-bind message; any other failing code keeps its own status
                // with a generic retry message.
                val message = if (result.code == 401 || result.code == 403) {
                    "Twitch 授权已失效，请重新绑定账号"
                } else {
                    "Twitch 活动列表读取失败，请稍后重试"
                }
                buildResponse(result.code, JSONObject().put("message", message))
            } else {
                val text = result.body?.string().orEmpty()
                val payload = try {
                    JSONObject(text)
                } catch (e: Throwable) {
                    null
                }
                val errors = payload?.optJSONArray("errors")
                val dropCampaigns = payload
                    ?.optJSONObject("data")
                    ?.optJSONObject("currentUser")
                    ?.optJSONArray("dropCampaigns")
                // GraphQL can answer 200 with an errors array, so any non-empty errors, unparsable
                // text or missing dropCampaigns is reported as 502.
                if (payload == null || (errors?.length() ?: 0) > 0 || dropCampaigns == null) {
                    buildResponse(
                        502,
                        JSONObject().put(
                            "message",
                            "Twitch 未返回有效活动目录，请检查账号授权后重试"
                        )
                    )
                } else if (
                    payload
                        .optJSONObject("data")
                        ?.optJSONObject("currentUser")
                        ?.optString("id") != account?.optString("twitchId")
                ) {
                    // Reached when the token's currentUser id differs from the stored twitchId,
                    // for example "111" against "222", so the token is reported as 401.
                    buildResponse(
                        401,
                        JSONObject().put("message", "Twitch 账号信息不一致，请重新绑定")
                    )
                } else {
                    // The payload is tagged with source twitch in place before it is serialized
                    // into the envelope.
                    buildResponse(200, payload.put("source", "twitch"))
                }
            }
        }
    }

    /**
     * status holds the code and body holds the payload serialized to text, so callers must parse
     * body again to read message or campaigns.
     */
    fun buildResponse(
        code: Int,
        payload: JSONObject
    ): JSONObject = JSONObject()
        .put("status", code)
        .put("body", payload.toString())
        .put("error", "")
}
