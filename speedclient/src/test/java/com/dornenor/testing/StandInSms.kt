/*
 * The SMS code the CProxClient stand-in last issued for a phone: the stand-in writes each code to
 * the log under the tag "CProxClient", where a user would read it from the message.
 */
package com.dornenor.testing

import org.robolectric.shadows.ShadowLog

fun smsCodeFor(phone: String): String =
    ShadowLog.getLogsForTag("CProxClient").last { "code for $phone:" in it.msg }.msg.substringAfterLast(": ").trim()
