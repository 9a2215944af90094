/*
 * Gathers unrelated helpers behind one class. The instance side implements several single-method
 * interfaces with thin casts. The companion holds stateless utilities for TLS setup, multipart
 * text, file copying and deletion, hashing, byte escaping and ad-mediation calls, plus a lock-free
 * segment walk and a set of shared constant objects. Most helpers stand alone: k closes its input
 * through i, n caches its result in static fields so later calls reuse it, and r compares links
 * against the constant l.
 */
package com.alipay.security.mobile.module.a.a

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.IMediationManager
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder
import com.google.android.datatransport.e
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.be
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.de
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.md
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbog
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zi
import com.google.android.gms.internal.mlkit_vision_text_common.wf
import com.google.firebase.components.d
import com.google.firebase.components.s

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FilterOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.MessageDigest
import java.util.AbstractList
import java.util.Arrays
import java.util.RandomAccess

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlin.jvm.functions.p
import kotlinx.coroutines.internal.c
import kotlinx.coroutines.internal.t

class a : e, com.google.firebase.inject.a, d, wf, md {

    /**
     * Pulls the string field straight out of the argument; any other argument type fails the cast
     * with ClassCastException.
     */
    override fun a(value: Any?): String? = (value as zbog).b_3

    override fun d(value: Any?): Any? = (value as com.google.mlkit.vision.text.a.b).a()

    /**
     * Passes the content through unchanged, only narrowing its static type to a nullable byte
     * array.
     */
    override fun apply(fileContent: Any?): Any? = fileContent as ByteArray?

    override fun f(container: s): Any {
        // Looks up that class in the container first; the value returned by the lookup is not
        // used.
        container.j(com.google.mlkit.common.sdkinternal.h::class.java)
        return com.google.mlkit.common.sdkinternal.model.b()
    }

    companion object {

        /**
         * Emits one multipart form-data part named deviceInfo. Content-Length counts UTF-8 bytes,
         * not characters: for "ab中" it is 5, since the last character takes three bytes. The
         * closing boundary is not written here.
         */
        @JvmStatic
        fun e(postId: String, BOUNDARY: String?): StringBuilder = StringBuilder()
            .append("--")
            .append(BOUNDARY)
            .append("\r\nContent-Disposition: form-data; name=\"deviceInfo\"\r\nContent-Length: ")
            .append(postId.toByteArray(Charsets.UTF_8).size)
            .append("\r\n\r\n")
            .append(postId)
            .append("\r\n")

        @JvmStatic
        fun g(trustManager: X509TrustManager?): SSLSocketFactory {
            // Builds a TLS context whose only trust source is the given manager; provider errors
            // are rethrown as an unchecked RuntimeException, so callers need no checked handling.
            return try {
                val context: SSLContext = SSLContext.getInstance("TLS")
                context.init(null, arrayOf<TrustManager?>(trustManager), null)
                context.socketFactory
            } catch (e: GeneralSecurityException) {
                throw RuntimeException("No System TLS", e)
            }
        }

        @JvmStatic
        fun h(): X509TrustManager? = try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init(null as KeyStore?)
            val trustManagers = factory.trustManagers
            // Exactly one X509 manager is accepted. Any other result throws IllegalStateException,
            // which is not caught below and reaches the caller, whereas provider errors are logged
            // and yield null.
            val single = trustManagers.size == 1
            if (single && trustManagers[0] is X509TrustManager) {
                trustManagers[0] as X509TrustManager
            } else {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
        } catch (e: GeneralSecurityException) {
            Log.e("TT_TOOLS", "", e)
            null
        }

        @JvmStatic
        fun i(closeable: Closeable?) {
            // Null is ignored and close failures are only logged, so this can sit in finally
            // blocks without masking an earlier exception.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    Log.w("TT_TOOLS", e)
                }

            }

        }

        // Deletes the files below a directory; directories themselves are kept.
        @JvmStatic
        fun j(f: File) {
            if (f.isDirectory) {
                val files = f.listFiles()
                // listFiles returns null when the directory can't be read; such a directory is
                // skipped silently.
                if (files != null) {
                    for (fileitem in files) {
                        j(fileitem)
                    }
                }
            } else {
                f.delete()
            }

        }

        // Copies the file into the stream; read and write failures are only logged.
        @JvmStatic
        fun k(stream: FilterOutputStream, file: File) {
            var fileIn: FileInputStream? = null
            try {
                fileIn = FileInputStream(file)
                // One 1 MiB buffer is reused for every chunk, and only the bytes read on each pass
                // are written, so the final partial chunk is copied exactly.
                val buffer = ByteArray(1048576)
                while (true) {
                    val readLen: Int = fileIn!!.read(buffer)
                    if (readLen == -1) break
                    stream.write(buffer, 0, readLen)
                }
            } catch (e: FileNotFoundException) {
                Log.w("TT_TOOLS", e)
            } catch (e: IOException) {
                Log.w("TT_TOOLS", e)
            } finally {
                // Only the input is closed; the output stream stays open and belongs to the
                // caller.
                i(fileIn)
            }
        }

        @JvmStatic
        fun m(code: String?, TAG: String?): Boolean {
            // Keys 1001 and 1002 carry the two arguments; the result is false unless the manager
            // exists and answers with a Boolean.
            val valueSetBuilder = MediationValueSetBuilder.create()
            valueSetBuilder.add(1001, code)
            valueSetBuilder.add(1002, TAG)
            val iMediationManager: IMediationManager? = TTAdSdk.getMediationManager()
            var check = false
            if (iMediationManager != null) {
                val result: Any? = iMediationManager.mtool(1002, valueSetBuilder.build())
                if (result is Boolean) {
                    check = result
                }
            }
            return check
        }

        @JvmStatic
        fun n(context: Context?, channel: String?): com.bytedance.tools.d.d? =
            if (context == null) {
                null
            } else {
                // The first call with a non-null context builds the shared data manager under the
                // class lock, stores it, then creates the cached instance. Later calls return that
                // instance and ignore their context and channel.
                if (com.bytedance.tools.d.d.c_3 == null) {
                    val dataManager = synchronized(com.alipay.security.mobile.module.http.a::class.java) {
                        if (com.alipay.security.mobile.module.http.a.c == null) {
                            com.alipay.security.mobile.module.http.a.c =
                                com.alipay.security.mobile.module.http.a(context, channel)
                        }
                        com.alipay.security.mobile.module.http.a.c
                    }
                    com.bytedance.tools.d.d.d_3 = dataManager
                    com.bytedance.tools.d.d.c_3 = com.bytedance.tools.d.d()
                }
                com.bytedance.tools.d.d.c_3
            }

        @JvmStatic
        fun o(appKey: String?, value: String?): Boolean {
            // Same pattern as m, but the second argument goes under key 1003 and the tool call
            // uses 1003.
            val valueSetBuilder = MediationValueSetBuilder.create()
            valueSetBuilder.add(1001, appKey)
            valueSetBuilder.add(1003, value)
            val mediationManager: IMediationManager? = TTAdSdk.getMediationManager()
            var check = false
            if (mediationManager != null) {
                val result: Any? = mediationManager.mtool(1003, valueSetBuilder.build())
                if (result is Boolean) {
                    check = result
                }
            }
            return check
        }

        @JvmStatic
        fun p(): String? {
            val mediationManager: IMediationManager? = TTAdSdk.getMediationManager()
            // Without a mediation manager the result is an empty string; with one it is whatever
            // the tool returns, which may be null.
            if (mediationManager != null) {
                return mediationManager.mtool(1005, null) as String?
            }
            return ""
        }

        @JvmStatic
        fun q(context: Context): Intent = Intent()
            .setClassName(context, "com.dornenor.speedclient.WebActivity")
            .also { intent ->
                intent.putExtra("url", "https://portal.example/mobile/recharge")
                intent.putExtra("title", "会员中心")
            }

        // Follows the segment chain until a live segment with at least the given id,
        // creating and linking missing segments on the way.
        @JvmStatic
        fun r(startId: t, id: Long, create: p): Any {
            var cur = startId
            // Advances while the current segment's id is below the target or cur.c() is true.
            // Example: starting at id 3 with target 5 and no successors, segments 4 and 5 are
            // created in turn and segment 5 is returned.
            segmentLoop@ while (cur.d < id || cur.c()) {
                val next = c.b_3.get(cur)
                // Meeting the constant l stops the walk and returns it in place of a segment.
                if (next === l) return l
                var segment = next as t?
                if (segment == null) {
                    segment = create.invoke(cur.d + 1L, cur) as t
                    var linked = false
                    while (true) {
                        // Only a null link is replaced. If another thread installed a successor
                        // first, the outer loop re-reads the link and uses that successor instead
                        // of the newly created one.
                        if (c.b_3.compareAndSet(cur, null, segment)) {
                            linked = true
                            break
                        }
                        // A failed compareAndSet while the link is still null is retried, so the
                        // created segment is not discarded needlessly.
                        if (c.b_3.get(cur) != null) break
                    }
                    if (!linked) continue@segmentLoop
                    if (cur.c()) {
                        cur.d()
                    }
                }
                cur = segment
            }
            return cur
        }

        @JvmStatic
        fun s(uri: Uri?): Boolean = uri != null && "content" == uri.scheme &&
                "media" == uri.authority

        // Escapes the bytes as a C-style string literal body.
        @JvmStatic
        fun t(bs: zi): String {
            val sb = StringBuilder(bs.c())
            for (i in 0 until bs.c()) {
                // Bytes are signed, so values from 128 up arrive negative and fall through to the
                // octal branch.
                val c = bs.a(i).toInt()
                when (c) {
                    7 -> sb.append("\\a")
                    8 -> sb.append("\\b")
                    12 -> sb.append("\\f")
                    10 -> sb.append("\\n")
                    13 -> sb.append("\\r")
                    9 -> sb.append("\\t")
                    11 -> sb.append("\\v")
                    92 -> sb.append("\\\\")
                    39 -> sb.append("\\\'")
                    34 -> sb.append("\\\"")
                    else -> if (c >= 32 && c <= 126) {
                        sb.append(c.toChar())
                    } else {
                        sb.append('\\')
                        // Writes three octal digits from bits 7-6, 5-3 and 2-0; the masks drop the
                        // sign-extension bits. Example: byte 0xC8 arrives as -56 and yields digits
                        // 3, 1 and 0, so the output is \310.
                        sb.append((48 + (c ushr 6 and 3)).toChar())
                        sb.append((48 + (c ushr 3 and 7)).toChar())
                        sb.append((48 + (c and 7)).toChar())
                    }
                }
            }
            return sb.toString()
        }

        @JvmStatic
        fun u(list: List<*>?, fn: wf?): AbstractList<*> =
            if (list is RandomAccess) be(list, fn) else de(list, fn)

        @JvmStatic
        fun b(type: Int): String = when (type) {
            1 -> "Banner"
            2 -> "插屏"
            3 -> "开屏"
            5 -> "Feed流"
            7 -> "激励视频"
            8 -> "全屏视频"
            9 -> "Draw"
            10 -> "插全屏"
            else -> ""
        }

        @JvmStatic
        fun c(value: String?): String? = try {
            // Values rejected by the check return null before any hashing; any exception,
            // including an unknown algorithm, also returns null.
            if (com.bytedance.tools.d.d.j(value)) {
                null
            } else {
                val digest = MessageDigest.getInstance("SHA-1")
                val bytes = value!!.toByteArray(Charsets.UTF_8)
                digest.update(bytes)
                val hash: ByteArray = digest.digest()
                val builder = StringBuilder()
                for (index in 0 until hash.size) {
                    // %02x on a Byte formats its unsigned value, so -1 becomes ff and each of the
                    // 20 digest bytes yields two hex digits, 40 characters in all.
                    builder.append(String.format("%02x", hash[index]))
                }
                builder.toString()
            }
        } catch (e: Exception) {
            null
        }

        @JvmStatic
        fun l(): Boolean {
            val state: String? = Environment.getExternalStorageState()
            // True only for a read-write or read-only mounted state with a non-null storage
            // directory; an empty or null state counts as unavailable.
            return state != null && state.length > 0 &&
                    (state == "mounted" || state == "mounted_ro") &&
                    Environment.getExternalStorageDirectory() != null
        }

        /**
         * Shared instances and named constants are built once with the companion. Each object made
         * from a name and 2 is a distinct value, and r compares l by identity.
         */
        @JvmField
        val b = a()
        @JvmField
        val c_3 = a()
        @JvmField
        val d_3 = a()
        @JvmField
        val e = a()
        @JvmField
        val f = a()
        @JvmField
        val g = com.iab.omid.library.mmadbridge.b()
        @JvmField
        val h = com.bytedance.sdk.open.douyin.a("RESUME_TOKEN", 2)
        @JvmField
        val i = com.bytedance.sdk.open.douyin.a("REMOVED_TASK", 2)
        @JvmField
        val j_3 = com.bytedance.sdk.open.douyin.a("CLOSED_EMPTY", 2)
        @JvmField
        val k = emptyArray<kotlin.coroutines.d>()
        @JvmField
        val l = com.bytedance.sdk.open.douyin.a("CLOSED", 2)
        @JvmField
        val m = com.bytedance.sdk.open.douyin.a("STATE_REG", 2)
        @JvmField
        val n = com.bytedance.sdk.open.douyin.a("STATE_COMPLETED", 2)
        @JvmField
        val o = com.bytedance.sdk.open.douyin.a("STATE_CANCELLED", 2)
    }
}
