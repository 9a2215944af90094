/*
 * Static helpers that join strings, log messages, forward values to other objects, or throw on a
 * zero check; they keep no state of their own. Several of them append to a StringBuilder the
 * caller passes in, so that builder is changed by the call.
 */
package ai.onnxruntime

import android.util.Log

import org.json.JSONObject

/** Shared helpers for building strings, logging and forwarding calls. */
object a {
    @JvmStatic
    fun b(holder: com.mbridge.msdk.c.h): com.mbridge.msdk.c.g {
        return holder.b(com.mbridge.msdk.foundation.controller.c.p().k())
    }

    @JvmStatic
    fun c(name: String): Any? {
        return com.baidu.mobads.sdk.internal.c.a().a(name).a()
    }

    @JvmStatic
    fun d(e: Exception, s: StringBuilder, code: Int, tag: String): String {
        // The exception's full toString(), with class name and message, is appended to the
        // caller's builder before the combined text is passed to the code and tag formatter.
        s.append(e.toString())
        return com.chuanglan.shanyan_sdk.utils.e.a(code, tag, s.toString())
    }

    @JvmStatic
    fun e(a: String, b: String, c: String): String {
        return StringBuilder(a).append(b).append(c).toString()
    }

    @JvmStatic
    fun f(p: String, suffix: String): StringBuilder {
        return StringBuilder().append(p).append(suffix)
    }

    @JvmStatic
    fun g(
        logBuilder: StringBuilder,
        logMessage: String,
        resultBuilder: StringBuilder,
        prefix: String
    ): StringBuilder {
        // Neither input builder is cleared. resultBuilder receives everything logBuilder holds,
        // not only logMessage, and the returned builder is new and holds just prefix.
        logBuilder.append(logMessage)
        resultBuilder.append(logBuilder.toString())
        return StringBuilder(prefix)
    }

    /** Throws the parameter-is-null exception for [msg] when [obj] is zero. */
    @JvmStatic
    fun h(obj: Int, msg: String) {
        if (obj == 0) {
            val e = NullPointerException(kotlin.jvm.internal.j.i(msg))
            kotlin.jvm.internal.j.k(kotlin.jvm.internal.j::class.java.name, e)
            throw e
        }
    }

    @JvmStatic
    fun i(e: Exception, s: StringBuilder, tag: String) {
        s.append(e.message)
        com.tencent.klevin.base.log.a.b(tag, s.toString())
    }

    @JvmStatic
    fun j(a: String, c: JSONObject, b: String, controller: com.sigmob.sdk.mraid2.c) {
        controller.b(StringBuilder(a).append(c).append(b).toString())
    }

    @JvmStatic
    fun k(s: StringBuilder, message: String, tag: String) {
        s.append(message)
        Log.w(tag, s.toString())
    }

    @JvmStatic
    fun l(a: String?, b: String, c: String): String {
        // Only the check on a and b uses those arguments, so they never change the returned text,
        // which is c with surrounding whitespace removed.
        kotlin.jvm.internal.j.f(a, b)
        return c.trim().toString()
    }

    @JvmStatic
    fun a(s: String, salt: Int, mul: Int): Int {
        // Int arithmetic wraps on overflow. For example, "" has hashCode 0, so salt 3 and mul 31
        // give (0 + 3) * 31 = 93.
        return (s.hashCode() + salt) * mul
    }
}
