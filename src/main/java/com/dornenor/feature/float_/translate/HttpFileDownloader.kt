/*
 * Streams an HTTP GET response into a destination file for the model download manager, reporting
 * byte progress as it goes. One lazily built OkHttp client is shared by every call on an instance.
 * download links the call to the caller's coroutine Job so that cancelling the coroutine stops a
 * blocking read. It enforces an optional byte ceiling against both the declared length and the
 * bytes actually received, and it deletes a partial file when any failure escapes.
 */
package com.dornenor.feature.float_.translate

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * HTTP 下载实现，OkHttp + 流式读取 + 实时进度回调。
 * Client 懒加载，本实例内复用连接池。
 */
internal class HttpFileDownloader : ModelDownloadManager.Downloader {

    /**
     * Built on first access and then reused. The read timeout applies to each individual read, so
     * a slow but steady stream is not cut off after 60 seconds overall.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .socketFactory(DownloadSocketFactory())
            .build()
    }

    /**
     * dest is overwritten, because FileOutputStream opens it without append. An
     * expectedContentLength of zero or less turns off both size checks. execute blocks the calling
     * thread until headers arrive.
     */
    override suspend fun download(
        url: String,
        dest: File,
        expectedContentLength: Long,
        onProgress: (Long, Long) -> Unit,
    ) {
        val context = coroutineContext
        context.ensureActive()  // 下载前先检查一次，避免发出无效请求

        val request = Request.Builder().url(url).get().build()
        val call = client.newCall(request)

        // 把协程 Job 结束与 OkHttp Call 取消绑定：
        // 协程被取消 → handler 取消 OkHttp 请求 → 阻塞中的读取抛 IOException → use 块清理
        @OptIn(InternalCoroutinesApi::class)
        val callCancelHandle = context[Job]?.invokeOnCompletion(onCancelling = true, handler = CallCancelOnError(call))
        try {
            call.execute().use { response ->
                context.ensureActive()  // execute() 返回后立即检查，不继续读 body

                if (!response.isSuccessful) throw IOException("HTTP ${response.code} downloading $url")
                val body = response.body ?: throw IOException("Empty response body for $url")
                val contentLength = body.contentLength()   // -1 表示长度未知

                // Fails before any body is read: with a limit of 100 MB and a header of 120 MB it
                // throws at once. A header of -1 passes, and the per-chunk count below enforces
                // the limit instead.
                if (expectedContentLength > 0 && contentLength > expectedContentLength)
                    throw ModelDownloadManager.SizeLimitExceededException(expectedContentLength, contentLength, url)

                // 流式写文件，每块刷新一次进度（大文件不会一次性读入内存）
                body.byteStream().use { input ->
                    FileOutputStream(dest).use { output ->
                        val buf = ByteArray(16 * 1024)
                        var cumulative = 0L
                        while (true) {
                            context.ensureActive()
                            val n = input.read(buf)
                            // read returns -1 at end of stream; a result of 0 is also treated as
                            // the end.
                            if (n <= 0) break
                            context.ensureActive()  // 每块写入前再检查一次取消
                            cumulative += n
                            // The check runs before the write, so the file never grows past the
                            // limit. With a limit of 40000 and full 16384-byte reads, cumulative
                            // reaches 49152 on the third chunk, and the method throws with 32768
                            // bytes on disk.
                            if (expectedContentLength > 0 && cumulative > expectedContentLength)
                                throw ModelDownloadManager.SizeLimitExceededException(expectedContentLength, cumulative, url)
                            output.write(buf, 0, n)
                            // The total is -1 when the server sent no length, so a receiver
                            // computing a percentage must handle that case.
                            onProgress(cumulative, contentLength)
                        }
                        output.flush()
                    }
                }
            }
        } catch (e: IOException) {
            // 删除不完整文件；若 IOException 源于取消，则改抛 CancellationException
            dest.takeIf { it.exists() }?.delete()
            context.ensureActive()
            throw e
        } catch (t: Throwable) {
            // 其他中断路径同样删除不完整文件
            dest.takeIf { it.exists() }?.delete()
            // This branch also catches the CancellationException that ensureActive raises inside
            // the loop, so a cancelled download leaves no partial file.
            throw t
        } finally {
            // 正常完成 / 异常退出 / 被取消，均摘掉 handler
            callCancelHandle?.dispose()
        }
    }
}
