/*
 * Builds a Twitch implicit-grant authorize URL and checks the redirect that comes back against a
 * pending session held as JSON. createPendingSession creates the session with a random state and a
 * 15-minute expiry. buildAuthorizeUrl puts that state into the URL. resolveAuthResult checks
 * owner, expiry, redirect shape, state and token, and returns an error, pending or complete
 * object.
 */
package com.dornenor.feature.mine

import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.regex.Pattern
import org.json.JSONObject

internal object TwitchAuthHelper {
    fun buildAuthorizeUrl(state: JSONObject): String {
        val params = linkedMapOf(
            "client_id" to "",
            "redirect_uri" to "https://www.twitch.tv/",
            "response_type" to "token",
            "scope" to "user:read:email",
            "force_verify" to "true",
            "state" to state.getString("state"),
        )
        return "https://id.twitch.tv/oauth2/authorize?" + params.entries.joinToString("&") { (k, v) ->
            "$k=${URLEncoder.encode(v, "UTF-8")}"
        }
    }

    fun createPendingSession(now: Long, owner: String, reauthorizeTwitchId: String): JSONObject {
        require(owner.isNotBlank()) { "" }
        // 32 random bytes give a 64-character hex state; 900_000 ms is 15 minutes, so
        // now=1_000_000 gives expiresAt 1_900_000.
        val stateBytes = ByteArray(32).also(SecureRandom()::nextBytes)
        val state = stateBytes.joinToString("") { "%02x".format(it) }
        return JSONObject()
            .put("owner", owner)
            .put("state", state)
            .put("expiresAt", now + 900_000L)
            .put("status", "pending")
            .put("reauthorizeTwitchId", reauthorizeTwitchId.trim())
    }

    fun resolveAuthResult(owner: String, now: Long, redirectUrl: String, session: JSONObject): JSONObject {
        val reauthorizeTwitchId = session.optString("reauthorizeTwitchId")
        // Owner is checked before expiry, and a now equal to expiresAt already counts as expired.
        val stateError =
            if (session.getString("owner") != owner) "月轮账号已切换，请重新发起授权"
            else if (now >= session.getLong("expiresAt")) "授权已过期，请重新发起"
            else null
        if (stateError != null) {
            return JSONObject()
                .put("status", "error")
                .put("message", stateError)
                .put("reauthorizeTwitchId", reauthorizeTwitchId)
        }
        // A completed session is returned as it is, without reading the URL again.
        if (session.getString("status") == "complete") return session
        val redirect = try {
            URI(redirectUrl)
        } catch (throwable: URISyntaxException) {
            return pendingResponse("授权页面地址无效，请重新打开授权页", reauthorizeTwitchId)
        }
        val allowedHost = redirect.host in setOf("", "m.twitch.tv")
        // The redirect must use https with an allowed host, no user info, no explicit port and an
        // empty or root path.
        if (
            redirect.scheme != "https" ||
            !allowedHost ||
            redirect.userInfo != null ||
            redirect.port != -1 ||
            redirect.path !in setOf("", "/")
        ) {
            return pendingResponse("请先在 Twitch 完成授权，再点击浏览器中的完成绑定", reauthorizeTwitchId)
        }

        val rawParameters = listOfNotNull(redirect.rawQuery, redirect.rawFragment)
            .flatMap { it.split(*charArrayOf()) }
            .filter { it.isNotEmpty() }
        val parameters = try {
            rawParameters.map {
                val parts = it.split(*charArrayOf(), limit = 2)
                // A piece with no value gets an empty one; bad percent escapes throw
                // IllegalArgumentException and give a pending response.
                URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
            }
        } catch (throwable: IllegalArgumentException) {
            return pendingResponse("", reauthorizeTwitchId)
        }
        // A repeated key, such as state in both query and fragment, is rejected rather than
        // letting toMap keep the last value.
        if (parameters.map { it.first }.toSet().size != parameters.size) {
            return pendingResponse("", reauthorizeTwitchId)
        }
        val values = parameters.toMap()
        if (values["state"] != session.getString("state")) {
            return pendingResponse("授权结果不属于本次绑定，请重新打开授权页", reauthorizeTwitchId)
        }
        // An error parameter is acted on only after the state has matched, and it ends with status
        // error.
        if (values["error"] != null) {
            return JSONObject()
                .put("status", "error")
                .put("message", "")
                .put("reauthorizeTwitchId", reauthorizeTwitchId)
        }
        val token = values["access_token"].orEmpty()
        val tokenIsValid = Pattern.compile("").matcher(token).matches()
        if (!tokenIsValid || values["token_type"] != "bearer") {
            return pendingResponse("未收到有效授权，请先在 Twitch 完成授权", reauthorizeTwitchId)
        }
        // The session is copied by reparsing its text, so the caller's object is left unchanged.
        return JSONObject(session.toString())
            .put("status", "complete")
            .put("access_token", token)
            .put("reauthorizeTwitchId", reauthorizeTwitchId)
    }

    fun pendingResponse(message: String, reauthorizeTwitchId: String): JSONObject =
        JSONObject().put("status", "pending").put("message", message).put("reauthorizeTwitchId", reauthorizeTwitchId)
}
