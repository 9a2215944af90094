/*
 * Translates one base64 image in two network steps. A signature is requested first, and then the
 * image is sent with the same nonce and timestamp. No request is made while no acceleration
 * session is active.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.core.preference.AppPreferences
import com.dornenor.vpn.VpnManager
import java.util.UUID

class TranslateImageCoroutine(private val api: YoudaoTranslateApi, private val base64: String) {
    suspend operator fun invoke(): YoudaoTranslateApi.ApiResult {
        if (!VpnManager.isAccelerationSessionActive()) {
            return YoudaoTranslateApi.ApiResult.ApiFailure("该功能要加速后才能使用")
        }
        val nonce = UUID.randomUUID().toString()
        // The timestamp is in whole seconds, and this one value goes to both the sign request and
        // the translate request.
        val timestamp = System.currentTimeMillis() / 1000
        val gameId = VpnManager.currentSessionGameIdForUi()
        val key = AppPreferences.getSessionId()
        // A sign failure returns its own failure result unchanged, so requestYoudao runs only
        // after SignOk.
        val sign = when (val sr = api.requestSign(key, gameId, timestamp, nonce, base64)) {
            is YoudaoTranslateApi.SignResult.Failure -> return sr.failure
            is YoudaoTranslateApi.SignResult.Ok -> sr
        }
        return api.requestTranslation(base64, nonce, timestamp, sign)
    }
}
