/*
 * The SMS code the CProxClient stand-in last issued for a phone: the stand-in writes each code to
 * the log under the tag "CProxClient", where a user would read it from the message. A phone login
 * with it, as the tests' users log in.
 */
package com.dornenor.testing

import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLog

fun smsCodeFor(phone: String): String =
    ShadowLog.getLogsForTag("CProxClient").last { "code for $phone:" in it.msg }.msg.substringAfterLast(": ").trim()

/** Logs [phone] in through the stand-in as the phone login screen does (its SMS code, then the login) and returns the session id. */
fun logIn(phone: String): String = runBlocking {
    val auth = ServiceLocator.authRepository()
    auth.sendSmsCode(phone)
    val login = (auth.login("1", phone, smsCodeFor(phone), "1.0") as CallResult.Success).value
    SessionManager.saveLoginResult(login, "phone")
    login.sessionId
}
