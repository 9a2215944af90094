/*
 * Implements the authentication repository by sending each request through ApiService.invokeApi,
 * which gets an endpoint name, a map of the parameters and a typed request object built from the
 * same values. Every call runs inside runRepositoryWorkOnDefault and yields a CallResult.
 * Login-style calls parse the response into LoginDto and convert it with toLoginResult
 * (LoginResultMapper.kt). The other calls reduce the response to a Boolean through
 * ResponseParser.parseSimple. The class keeps no state beyond the shared api, and relogin hands its
 * work to reloginSession (ReloginContinuation.kt) instead of an inline block.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.BindUserRequest
import com.dornenor.data.api.FindPwdModifyTask
import com.dornenor.data.api.FindPwdSendCodeTask
import com.dornenor.data.api.FlashLoginTask
import com.dornenor.data.api.PhoneLoginCall
import com.dornenor.data.api.PhoneLogoutCall
import com.dornenor.data.api.SendPhoneCodeTask
import com.dornenor.data.model.LoginDto
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.repository.AuthRepository

class AuthRepositoryImpl(internal val api: ApiService) : AuthRepository {

    override suspend fun login(
        type: String,
        phone: String,
        code: String,
        version: String
    ): CallResult<LoginResult> =
        runRepositoryWorkOnDefault {
            // The map adds a fixed platform value of android, which PhoneLoginCall is not given,
            // so the two forms of the request differ by that one entry.
            val r = api.invokeApi("login", mapOf("type" to type, "phone" to phone, "code" to code, "version" to version, "platform" to "android"), PhoneLoginCall(type, phone, code, version))
            // The raw response is first parsed against LoginDto, and toLoginResult then turns
            // that parsed result into the domain LoginResult.
            toLoginResult(ResponseParser.parse(r, LoginDto::class.java))
        }

    override suspend fun sendSmsCode(phone: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
            ResponseParser.parseSimple(api.invokeApi("sendSmsCode", mapOf("phone" to phone), SendPhoneCodeTask(phone)))
        }

    override suspend fun flashLogin(token: String, clientIp: String): CallResult<LoginResult> =
        runRepositoryWorkOnDefault {
            // The mobile number is left empty; the server resolves it from the token.
            val r = api.invokeApi("flashLogin", mapOf(
                "appId" to "YOUR_APP_ID", "appKey" to "YOUR_APP_KEY",
                "token" to token, "mobile" to "", "clientIp" to clientIp),
                FlashLoginTask("YOUR_APP_ID", "YOUR_APP_KEY", token, "", clientIp))
            // This uses the same parse-and-map path as login, so phone login and flash login both
            // return the same LoginResult shape.
            toLoginResult(ResponseParser.parse(r, LoginDto::class.java))
        }

    /**
     * Unlike the other methods, the work lives in ReloginContinuation.kt (reloginSession).
     */
    override suspend fun relogin(sessionId: String): CallResult<LoginResult> = reloginSession(sessionId)
    override suspend fun logout(sessionId: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
            ResponseParser.parseSimple(api.invokeApi("logout", mapOf("sessionId" to sessionId), PhoneLogoutCall(sessionId)))
        }

    /**
     * The seven values are sent both as map entries and as BindUserRequest constructor arguments,
     * so any added or renamed field must change in both places.
     */
    override suspend fun bindUser(sessionId: String, type: String, userId: String, phone: String, code: String, accountName: String, accountPassword: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
            ResponseParser.parseSimple(api.invokeApi("bindUser", mapOf(
                "sessionId" to sessionId, "type" to type, "userId" to userId,
                "phone" to phone, "code" to code, "accountName" to accountName, "accountPassword" to accountPassword),
                BindUserRequest(sessionId, type, userId, phone, code, accountName, accountPassword)))
        }

    override suspend fun findPasswordModify(account: String, type: String, code: String, password: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
            ResponseParser.parseSimple(api.invokeApi("findPasswordModify", mapOf(
                "account" to account, "type" to type, "code" to code, "password" to password),
                FindPwdModifyTask(account, type, code, password)))
        }

    override suspend fun findPasswordSendCode(account: String, type: String): CallResult<Boolean> =
        runRepositoryWorkOnDefault {
            ResponseParser.parseSimple(api.invokeApi("findPasswordSendCode", mapOf(
                "account" to account, "type" to type),
                FindPwdSendCodeTask(account, type)))
        }
}
