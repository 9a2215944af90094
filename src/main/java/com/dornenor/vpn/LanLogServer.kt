/*
 * Serves two read-only plain-text log feeds over a minimal HTTP exchange on loopback sockets: one
 * for runtime log sources and one for domain log sources, both guarded by one random token in the
 * query string. start or startForTest reaches startServer, which binds both sockets, records a
 * ServerState and runs one accept loop per socket on a two-thread pool. Accepted connections go to
 * a bounded client pool, where handleClient parses the request, checks method, token and path, and
 * answers with the tails of the source files built by renderLog and readTail. The state field
 * changes only under lifecycleLock, and the running flag tells the loops to end. A failing accept
 * loop tears everything down through failServer, while stop does the same on request and then
 * waits briefly for both pools.
 */
package com.dornenor.vpn

import android.content.Context
import com.dornenor.core.logging.RuntimeLogStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** 同一访问令牌保护的双端口只读日志服务；只绑定 loopback。 */
object LanLogServer {
    /**
     * Each of the two listening sockets is tied to one value, which picks the log channel that
     * renderLog reads.
     */
    enum class Feed { Runtime, Domain }

    private const val PROXY_PORT = 8765
    private const val DOMAIN_PORT = 8766
    /**
     * The total body budget is split evenly across the readable sources in renderLog.
     */
    private const val MAX_LOG_RESPONSE_BYTES = 512 * 1024
    /**
     * Limit per request or header line, enforced in readBoundedAsciiLine; going past it throws,
     * and the client gets 400.
     */
    private const val MAX_REQUEST_LINE_BYTES = 8 * 1024
    /**
     * Running total of header line lengths plus two per line; passing it throws, which also yields
     * 400.
     */
    private const val MAX_REQUEST_HEADER_BYTES = 32 * 1024
    /**
     * Read timeout set on each accepted socket, so a silent client frees its worker after about
     * two seconds.
     */
    private const val CLIENT_TIMEOUT_MS = 2000
    private const val ACCEPT_BACKLOG = 8
    /**
     * With 4 workers and a queue of 8, at most 12 connections are in progress or waiting; further
     * ones are closed by the accept loop.
     */
    private const val CLIENT_THREADS = 4
    private const val CLIENT_QUEUE_CAPACITY = 8
    /**
     * Guards state and runtimeDirectoryOverride in start, stop, failServer and
     * setRuntimeDirectory.
     */
    private val lifecycleLock = Any()

    data class StartInfo(val runtimeAddress: String, val domainAddress: String)

    /**
     * A new instance is made for each successful start, so an accept loop can tell by identity
     * whether its server is still the registered one; directory is volatile because
     * setRuntimeDirectory may swap it while client threads read it.
     */
    class ServerState(
        @Volatile var directory: File,
        val runtimeSocket: ServerSocket,
        val domainSocket: ServerSocket,
        val acceptExecutor: ExecutorService,
        val clientExecutor: ExecutorService,
        val running: AtomicBoolean,
        val startInfo: StartInfo,
        val accessToken: String,
        val clients: MutableSet<Socket>,
    )

    /**
     * Null while stopped; writes happen under lifecycleLock, while isRunning reads it without the
     * lock.
     */
    @Volatile private var state: ServerState? = null
    /**
     * Set by setRuntimeDirectory; start prefers it over RuntimeLogStore's default directory.
     */
    @Volatile private var runtimeDirectoryOverride: File? = null

    @JvmStatic
    fun setSocketProtector(protector: (Int) -> Boolean) {
        // 当前实现只使用 loopback Socket，此处无需保护。
    }

    @JvmStatic
    fun setRuntimeDirectory(directory: File?) {
        // Only a directory that exists or can be created and is readable is kept; any other input,
        // null included, clears the override.
        val normalized = directory?.takeIf { it.isDirectory || it.mkdirs() }?.takeIf(File::canRead)?.absoluteFile
        synchronized(lifecycleLock) {
            runtimeDirectoryOverride = normalized
            // A running server switches directories at once, and the next request reads from the
            // new one.
            normalized?.let { state?.directory = it }
        }
    }

    @JvmStatic
    fun start(context: Context): Result<StartInfo> {
        // When neither the override nor the store gives a directory, start fails before binding
        // anything.
        val directory = runtimeDirectoryOverride ?: RuntimeLogStore.getRuntimeLogDir(context.applicationContext)
        ?: return Result.failure(IllegalStateException(""))
        // Fixed ports may fall back to a system-chosen port when busy, so callers must use the
        // addresses in the returned StartInfo.
        return startServer(
            directory = directory,
            bindAddress = InetAddress.getLoopbackAddress(),
            runtimePort = PROXY_PORT,
            domainPort = DOMAIN_PORT,
            allowDynamicPortFallback = true,
        )
    }

    /**
     * Port 0 lets the system pick free ports, and fallback is off, so a bind failure on a fixed
     * port is reported.
     */
    internal fun startForTest(
        directory: File,
        runtimePort: Int = 0,
        domainPort: Int = 0,
        bindAddress: InetAddress = InetAddress.getLoopbackAddress(),
        allowDynamicPortFallback: Boolean = false,
    ): Result<StartInfo> {
        return startServer(directory, bindAddress, runtimePort, domainPort, allowDynamicPortFallback)
    }

    private fun startServer(
        directory: File,
        bindAddress: InetAddress,
        runtimePort: Int,
        domainPort: Int,
        allowDynamicPortFallback: Boolean = false,
    ): Result<StartInfo> {
        // Checked before the directory is touched, so a rejected address never creates
        // directories.
        if (!bindAddress.isLoopbackAddress) {
            return Result.failure(SecurityException("日志服务只允许绑定 loopback"))
        }
        if (!directory.exists() && !directory.mkdirs()) {
            return Result.failure(IllegalStateException("日志目录不可用：${directory.absolutePath}"))
        }
        // Catches a plain file already sitting at the directory path, which the exists check lets
        // through.
        if (!directory.isDirectory) {
            return Result.failure(IllegalStateException("日志目录不可用：${directory.absolutePath}"))
        }

        synchronized(lifecycleLock) {
            val current = state
            // A second start returns the existing addresses and token instead of binding again.
            if (current != null && current.running.get()) return Result.success(current.startInfo)

            var runtimeSocket: ServerSocket? = null
            var domainSocket: ServerSocket? = null
            try {
                runtimeSocket = bindLoopback(bindAddress, runtimePort, allowDynamicPortFallback)
                // If this bind fails, the catch closes the first socket, so no port stays held.
                domainSocket = bindLoopback(bindAddress, domainPort, allowDynamicPortFallback)

                // A new token for each start, so URLs from an earlier run no longer pass the
                // check.
                val accessToken = createAccessToken()
                val startInfo = StartInfo(
                    httpAddress(runtimeSocket.inetAddress, runtimeSocket.localPort, accessToken),
                    httpAddress(domainSocket.inetAddress, domainSocket.localPort, accessToken),
                )
                // Two threads for the two accept loops, each of which runs until its socket
                // closes.
                val acceptExecutor = ThreadPoolExecutor(
                    2, 2, 0L, TimeUnit.MILLISECONDS,
                    ArrayBlockingQueue(2), daemonThreadFactory("yl-log-accept"),
                )
                // AbortPolicy makes execute throw when all workers and queue slots are taken;
                // acceptLoop catches that and closes the connection.
                val clientExecutor = ThreadPoolExecutor(
                    CLIENT_THREADS, CLIENT_THREADS, 0L, TimeUnit.MILLISECONDS,
                    ArrayBlockingQueue(CLIENT_QUEUE_CAPACITY), daemonThreadFactory("yl-log-client"),
                    ThreadPoolExecutor.AbortPolicy(),
                )
                val newState = ServerState(directory.absoluteFile, runtimeSocket, domainSocket, acceptExecutor, clientExecutor, AtomicBoolean(true), startInfo, accessToken, Collections.newSetFromMap(ConcurrentHashMap()))
                // Published before the loops start, so failServer's identity check matches this
                // instance.
                state = newState
                acceptExecutor.execute { acceptLoop(newState, runtimeSocket, Feed.Runtime) }
                acceptExecutor.execute { acceptLoop(newState, domainSocket, Feed.Domain) }
                return Result.success(startInfo)
            } catch (e: Throwable) {
                runCatching { runtimeSocket?.close() }
                runCatching { domainSocket?.close() }
                state = null
                return Result.failure(e)
            }
        }
    }

    @JvmStatic
    fun isRunning(): Boolean = state?.running?.get() == true

    /**
     * Runs on an accept thread and ends when running turns false or accept throws.
     */
    private fun acceptLoop(state: ServerState, socket: ServerSocket, feed: Feed) {
        var acceptFailed = false
        while (state.running.get()) {
            val client = try {
                socket.accept()
            } catch (_: SocketException) {
                // stop clears running before closing the socket, so an exception after that is a
                // normal stop; only an exception while still running counts as failure.
                acceptFailed = state.running.get()
                break
            } catch (_: Throwable) {
                acceptFailed = state.running.get()
                break
            }
            // Registering before re-checking running means stop or failServer either close this
            // socket through clients or leave running false for the check below.
            state.clients.add(client)
            if (!state.running.get()) {
                state.clients.remove(client)
                runCatching { client.close() }
                break
            }
            try {
                client.soTimeout = CLIENT_TIMEOUT_MS
                state.clientExecutor.execute { handleClient(state, client, feed) }
            } catch (_: Throwable) {
                // 客户端池已饱和或关闭时立即关闭连接。
                state.clients.remove(client)
                runCatching { client.close() }
            }
        }
        // One broken accept loop brings down both sockets and every client.
        if (acceptFailed) failServer(state)
    }

    private fun failServer(state: ServerState) {
        val shouldShutdown: Boolean
        synchronized(lifecycleLock) {
            // Only the instance that is still registered and still running is shut down, so a
            // stale loop or a concurrent stop never tears down twice.
            shouldShutdown = this.state === state && state.running.compareAndSet(true, false)
            if (shouldShutdown) {
                runCatching { state.runtimeSocket.close() }
                runCatching { state.domainSocket.close() }
                state.clients.forEach { client ->
                    runCatching { client.close() }
                }
                this.state = null
            }
        }
        // The pools are shut down outside the lock; shutdownNow interrupts their workers.
        if (shouldShutdown) {
            state.acceptExecutor.shutdownNow()
            state.clientExecutor.shutdownNow()
        }
    }

    /**
     * Checks run in order: loopback peer, parseable request, allowed method, token, path; each
     * failure writes its status and returns, and use closes the socket.
     */
    private fun handleClient(state: ServerState, client: Socket, feed: Feed) {
        try {
            client.use {
                val clientAddress = it.inetAddress
                // A non-loopback peer is closed without any response.
                if (clientAddress == null || !clientAddress.isLoopbackAddress) return
                val request = try {
                    readRequest(it.getInputStream())
                } catch (_: Throwable) {
                    // Oversized or unreadable input and malformed requests all get 400 with an
                    // empty body.
                    writeResponse(it, "GET", 400, "Bad Request", "")
                    return
                } ?: run {
                    writeResponse(it, "GET", 400, "Bad Request", "")
                    return
                }
                // Method names were upper-cased in readRequest, so a lower-case get passes here.
                if (request.method != "GET" && request.method != "HEAD") {
                    writeResponse(
                        it,
                        request.method,
                        405,
                        "Method Not Allowed",
                        "日志服务仅支持 GET/HEAD",
                        allow = "GET, HEAD",
                    )
                    return
                }
                // The token is checked before the path, so a request without it gets 403 whatever
                // path it names.
                if (!hasValidAccessToken(request.target, state.accessToken)) {
                    writeResponse(it, request.method, 403, "Forbidden", "日志访问令牌无效")
                    return
                }
                // The query is stripped before matching; a target with no '?' stays whole.
                val path = request.target.substringBefore('?', request.target)
                if (path != "/" && path != "/logs") {
                    writeResponse(it, request.method, 404, "Not Found", "未找到该只读日志资源")
                    return
                }
                // The body is built per request from the current directory, so each fetch shows
                // fresh contents.
                writeResponse(it, request.method, 200, "", renderLog(state.directory, feed))
            }
        } finally {
            // Removal in finally keeps the clients set from growing even when handling throws.
            state.clients.remove(client)
        }
    }

    data class HttpRequest(val method: String, val target: String)

    /**
     * Returns null on end of stream or a bad request line, and throws when a line or the total
     * header size is too large.
     */
    private fun readRequest(input: InputStream): HttpRequest? {
        val requestLine = (readBoundedAsciiLine(input, MAX_REQUEST_LINE_BYTES) ?: return null)
            .trim()
        val parts = requestLine.split(Regex(""), limit = 3)
        /**
         * Only a request line of three parts whose version starts with HTTP/1. is accepted.
         */
        if (parts.size != 3 || !parts[2].startsWith("HTTP/1.")) return null
        // 读取所有请求头直到空行，并限制总头部大小。
        var totalHeaderSize = 0
        /**
         * Header lines are read only to consume them up to the blank line; end of stream before it
         * returns null.
         */
        while (true) {
            val headerLine = readBoundedAsciiLine(input, MAX_REQUEST_LINE_BYTES)
                ?: return null
            // Example: header lines of 100 and 50 characters plus the blank line add up to 102 +
            // 52 + 2 = 156.
            totalHeaderSize += headerLine.length + 2 // +2 for \r\n
            if (totalHeaderSize > MAX_REQUEST_HEADER_BYTES) {
                throw IllegalArgumentException("")
            }
            if (headerLine.isEmpty()) break
        }
        return HttpRequest(parts[0].uppercase(Locale.ROOT), parts[1])
    }

    /**
     * The value after the first '=' of the token entry is compared, and a missing token becomes
     * empty, which never matches the 32-character token; MessageDigest.isEqual does not stop at
     * the first differing byte.
     */
    private fun hasValidAccessToken(target: String, expectedToken: String): Boolean {
        val query = target.substringAfter('?', "")
        val provided = query.split(*charArrayOf())
            .firstOrNull { it.startsWith("token=") }
            ?.substringAfter('=')
            .orEmpty()
        return MessageDigest.isEqual(
            expectedToken.toByteArray(StandardCharsets.US_ASCII),
            provided.toByteArray(StandardCharsets.US_ASCII),
        )
    }

    /**
     * The size check runs before each read, so a line of up to maxBytes bytes passes and one more
     * byte throws; for 8192, a line of 8193 bytes fails. The newline is dropped, and a final line
     * without one is still returned.
     */
    private fun readBoundedAsciiLine(input: InputStream, maxBytes: Int): String? {
        val buffer = ByteArrayOutputStream()
        while (true) {
            if (buffer.size() > maxBytes) throw IllegalArgumentException("")
            val value = input.read()
            if (value < 0) return if (buffer.size() == 0) null else buffer.toString(StandardCharsets.US_ASCII.name()).trim(*charArrayOf())
            if (value == '\n'.code) break
            buffer.write(value)
        }
        return buffer.toString(StandardCharsets.US_ASCII.name()).trim(*charArrayOf())
    }

    private fun renderLog(directory: File, feed: Feed): String {
        val sourceFilter = when (feed) {
            Feed.Runtime -> com.dornenor.core.logging.LogChannel.Runtime
            Feed.Domain -> com.dornenor.core.logging.LogChannel.Domain
        }
        val sources = RuntimeLogStore.getLogSources(directory, sourceFilter)
            .filter { it.file.isFile && it.file.canRead() && it.file.length() > 0L }
        if (sources.isEmpty()) {
            return when (feed) {
                Feed.Runtime -> "当前均无运行日志\n"
                Feed.Domain -> "当前均无域名记录\n"
            }
        }
        // Example: 524288 bytes over 3 sources gives 174762 bytes each; coerceAtLeast keeps each
        // share at least one byte.
        val budget = (MAX_LOG_RESPONSE_BYTES / sources.size).coerceAtLeast(1)
        // A read failure puts the exception message in place of that source's content, so one bad
        // file does not fail the response.
        return sources.joinToString(separator = "\n\n", postfix = "\n") { source ->
            val content = runCatching { readTail(source.file, budget) }
                .getOrElse { it.message.orEmpty() }
            "===== ${source.label} =====\n$content"
        }
    }

    internal fun readTail(file: File, maxBytes: Int): String = RandomAccessFile(file, "").use { reader ->
        val size = reader.length()
        // Example: a 1000-byte file with maxBytes 300 is read from 700; a 200-byte file is read
        // from 0.
        val start = (size - maxBytes).coerceAtLeast(0L)
        reader.seek(start)
        val buffer = ByteArray((size - start).toInt())
        var offset = 0
        while (offset < buffer.size) {
            val read = reader.read(buffer, offset, buffer.size - offset)
            // Stops early if the file shrank, so offset holds the real byte count.
            if (read <= 0) break
            offset += read
        }
        var beginning = 0
        if (start > 0L) {
            // When the front is cut, output starts after the first newline; UTF-8 continuation
            // bytes (10xxxxxx) are then skipped, so decoding never begins mid-character.
            beginning = buffer.indexOf('\n'.code.toByte()).let { if (it >= 0) it + 1 else 0 }
            while (beginning < offset && (buffer[beginning].toInt() and 0xC0) == 0x80) beginning++
        }
        val text = String(buffer, beginning, (offset - beginning).coerceAtLeast(0), StandardCharsets.UTF_8)
        // The truncation marker is added only when the front was cut.
        if (start > 0L) "...已截取该来源尾部...\n$text" else text
    }

    private fun writeResponse(
        socket: Socket,
        method: String,
        status: Int,
        reason: String,
        body: String,
        allow: String? = null,
    ) {
        // Content-Length counts UTF-8 bytes, not characters, since the bodies hold Chinese text.
        val bytes = body.toByteArray(StandardCharsets.UTF_8)
        val header = buildString {
            append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n")
            append("Content-Type: text/plain; charset=utf-8\r\n")
            append("Content-Length: ").append(bytes.size).append("\r\n")
            append("Cache-Control: no-store\r\n")
            append("X-Content-Type-Options: nosniff\r\n")
            if (allow != null) append("Allow: ").append(allow).append("\r\n")
            append("Connection: close\r\n\r\n")
        }
        // Write errors are ignored; closing the socket's output stream also closes the socket.
        // HEAD gets the same headers, body length included, but no body.
        runCatching {
            socket.getOutputStream().use { output ->
                output.write(header.toByteArray(StandardCharsets.US_ASCII))
                if (method != "HEAD") output.write(bytes)
                output.flush()
            }
        }
    }

    private fun bindLoopback(
        bindAddress: InetAddress,
        port: Int,
        allowDynamicPortFallback: Boolean = false,
    ): ServerSocket {
        // Example: with 8765 busy and fallback on, the second attempt binds port 0 and the system
        // picks one; without fallback, or when port 0 itself fails, the error is thrown.
        return try {
            bindLoopbackOnce(bindAddress, port)
        } catch (error: IOException) {
            if (!allowDynamicPortFallback || port == 0) throw error
            bindLoopbackOnce(bindAddress, 0)
        }
    }

    private fun bindLoopbackOnce(bindAddress: InetAddress, port: Int): ServerSocket {
        val socket = ServerSocket()
        try {
            // Lets a restart bind the same port while old connections linger in TIME_WAIT.
            socket.reuseAddress = true
            socket.bind(InetSocketAddress(bindAddress, port), ACCEPT_BACKLOG)
            // The address actually bound is checked again, not only the requested one.
            if (!socket.inetAddress.isLoopbackAddress) {
                throw SecurityException("拒绝非 loopback 监听地址：${socket.inetAddress}")
            }
            return socket
        } catch (error: Throwable) {
            // A failed attempt closes its socket so it does not hold a descriptor.
            runCatching { socket.close() }
            throw error
        }
    }

    /**
     * 16 random bytes become 32 lowercase hex characters; for example, byte 0xA7 gives "a7".
     */
    private fun createAccessToken(): String {
        val bytes = ByteArray(16).also(SecureRandom()::nextBytes)
        return buildString(bytes.size * 2) {
            bytes.forEach { byte ->
                val value = byte.toInt() and 0xFF
                append("0123456789abcdef"[value ushr 4])
                append("0123456789abcdef"[value and 0x0F])
            }
        }
    }

    /**
     * Daemon threads do not keep the JVM alive; names count from 1, for example yl-log-client-1.
     */
    private fun daemonThreadFactory(prefix: String): ThreadFactory {
        val index = AtomicInteger(0)
        return ThreadFactory { runnable ->
            Thread(runnable, "$prefix-${index.incrementAndGet()}").apply { isDaemon = true }
        }
    }

    private fun httpAddress(address: InetAddress, port: Int, accessToken: String): String {
        val host = address.hostAddress ?: error("")
        val formattedHost = if (address is Inet6Address) "[${host.substringBefore('%')}]" else host
        return "http://$formattedHost:$port/?token=$accessToken"
    }

    @JvmStatic
    fun stop(): String {
        val current = synchronized(lifecycleLock) {
            val running = state ?: return "本机日志服务未运行"
            running.running.set(false)
            runCatching { running.runtimeSocket.close() }
            runCatching { running.domainSocket.close() }
            running.clients.forEach { client ->
                runCatching { client.close() }
            }
            state = null
            running
        }
        // The pools are shut down outside the lock, with a wait of up to 500 ms for each; how the
        // waits end is ignored.
        current.acceptExecutor.shutdownNow()
        current.clientExecutor.shutdownNow()
        runCatching { current.acceptExecutor.awaitTermination(500, TimeUnit.MILLISECONDS) }
        runCatching { current.clientExecutor.awaitTermination(500, TimeUnit.MILLISECONDS) }
        return "本机日志服务已停止"
    }
}
