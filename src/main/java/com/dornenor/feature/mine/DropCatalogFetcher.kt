/*
 * Runs the drop catalog request for the web page and posts the outcome back under callbackId. The
 * stored token is looked up under a per-account key and sent through TwitchCampaignLoader. The
 * response is then logged and checked for authorization state before it goes to the page through
 * dispatchCallback.
 */
package com.dornenor.feature.mine

import android.os.SystemClock
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class DropCatalogFetcher(
    private val activity: DropWebActivity,
    private val responseText: String?,
    private val callbackId: String
) : () -> Unit {
    override fun invoke() {
        try {
            val v = JSONTokener(responseText).nextValue()
            // A JSON string becomes the token. Any other JSON value, such as a number or an
            // object, gives an empty token.
            val token = (if (v is String) v else null).orEmpty()
            val adt = AppPreferences.accountId()
            val ownerDid = AppPreferences.accessToken()
            // A stored owner token is only used when both account values are present. The key is
            // the one the page stores the owner's accounts under (ApiUrlUtils.isOwnerKey).
            val ownerKey = if (ownerDid.isBlank() || adt.isBlank()) null else "drop_h5.accounts.owner.${ApiUrlUtils.encodeUrlComponent(adt)}"
            val savedToken = ownerKey?.let { SecurePrefs.shared.readString(activity, it) }
            // Without an owner key, no saved token is read and the page's token is not sent
            // either.
            val bodyToken = if (ownerKey == null) "" else token

            TwitchCampaignLoader.fetchDropCampaigns(activity.accelClient, savedToken, bodyToken)
        } catch (e: Exception) {
            Log.e("DropWeb", "catalog request failed type=${e.javaClass.simpleName}")
            // Any failure before a response exists becomes a status 0 response, which matches
            // neither status branch below and is posted as it is.
            JSONObject().put("status", 0).put("body", "").put("error", "catalog_request_failed")
        }.also { resp ->
            try {
                Log.i("DropWeb", "catalog response status=${resp.getInt("status")}")
                if (resp.getInt("status") == 200) {
                    val body = JSONObject(resp.getString("body"))
                    // Accepts either a flat campaigns array or the nested
                    // data.currentUser.dropCampaigns shape. Only campaigns whose status contains
                    // ACTIVE are counted.
                    val ds = body.optJSONArray("campaigns") ?: body.getJSONObject("data")
                        .getJSONObject("currentUser").getJSONArray("dropCampaigns")
                    val campaigns = (0 until ds.length()).map { ds.getJSONObject(it) }
                        .filter { it.optString("status").contains("ACTIVE") }
                    val games = campaigns.mapNotNull { it.optJSONObject("game")?.optString("id") }.toSet().size
                    Log.i("DropWeb", "catalog parsed source=${body.optString("source")} campaigns=${campaigns.size} games=$games")
                }
                val status = resp.getInt("status")
                if (status == 200) {
                    // A successful response clears the gate's jump, so a later expiry moves the page to its
                    // accounts again.
                    val guard = activity.mutex
                    synchronized(guard) { guard.hasJumped = false }
                }
                if (status == 401 || status == 403) {
                    // The body is parsed under runCatching, so a malformed error body falls back
                    // to the default message instead of taking the 502 path.
                    val body = runCatching { JSONObject(resp.optString("body")) }
                        .getOrNull()?.optString("message").orEmpty().ifBlank { "Twitch 授权已失效，请重新绑定账号" }
                    // Calls decide with the current elapsed time. The UI-thread runnable is posted
                    // only when the result asks for a jump or a toast.
                    activity.mutex.decide(SystemClock.elapsedRealtime()).run {
                        if (jump || toast) activity.runOnUiThread(DropWebRunnable(activity, this, body, 0))
                    }
                }
            } catch (_: JSONException) {
                // A malformed 200 body lands here before the expired flag is cleared, and the page
                // gets status 502 instead of the original response.
                Log.e("DropWeb", "catalog response format invalid")
                activity.dispatchCallback(callbackId, JSONObject().put("status", 502).put("body", "").put("error", "catalog_response_invalid"))
                return@also
            }
            activity.dispatchCallback(callbackId, resp)
        }
    }
}
