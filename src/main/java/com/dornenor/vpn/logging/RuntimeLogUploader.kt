/*
 * Collects the core and proxy runtime logs, copies them into one staged file with a cap per file
 * and a cap in total, passes that file to NativeBridge for upload, and then deletes it.
 * uploadOnTunnelStopped checks the preferences and queues the job on one daemon thread.
 * uploadCurrentLogs then runs candidate selection, combining and upload in that order. The UTF-8
 * helpers keep every cut on a character boundary.
 */
package com.dornenor.vpn.logging

import android.content.Context
import android.util.Log
import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.native_bridge.NativeBridge
import java.io.File
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors
import kotlin.math.min

/**
 * 运行日志上传（经 NativeBridge.uploadLogFile）。
 *
 *   1) 仅当 [AppPreferences.uploadEnabled] 且 sessionId 非空白时上传
 *   2) 将现有的非空运行日志拼成单个文件后上传
 *   3) fire-and-forget：失败只打日志
 *
 * 线程模型：经单线程池 `yl-log-upload`（守护线程）串行执行。
 */
object RuntimeLogUploader {
    private const val TAG = "DorneNorVPN"

    /**
     * A single thread runs queued uploads one after another, so they never overlap on the staged
     * file. As a daemon thread, it does not keep the process alive.
     */
    private val uploadExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "yl-log-upload").apply { isDaemon = true }
    }

    private const val COMBINED_UPLOAD_NAME = "dornenor_runtime.log"
    private const val STAGED_SUFFIX = ".staged"
    /**
     * Default caps are 2 MiB from one log and 4 MiB across all logs. Section headers and the
     * truncation marker are not counted against them.
     */
    internal const val MAX_SINGLE_LOG_UPLOAD_BYTES = 2L * 1024L * 1024L
    internal const val MAX_TOTAL_LOG_UPLOAD_BYTES = 4L * 1024L * 1024L

    /**
     * The core log comes first, so it gets the first claim on the total budget. Missing paths,
     * directories and empty files are dropped.
     */
    fun selectUploadCandidates(files: RuntimeLogStore.Files): List<File> =
        listOf(files.coreRuntime, files.proxyRuntime).filter { it.isFile && it.length() > 0 }

    /**
     * 将多个 runtime 日志拼成单次上传文件，默认文件名为 [COMBINED_UPLOAD_NAME]。
     * 按候选顺序拼接，每段前加一行文件名分隔。
     *
     * 大日志按尾部截取，避免一次性读入超大文件导致 OOM；多段总量受 [maxTotalBytes] 限制。
     */
    internal fun buildCombinedUploadFile(
        candidates: List<File>,
        directory: File,
        combinedName: String = COMBINED_UPLOAD_NAME,
        maxBytesPerFile: Long = MAX_SINGLE_LOG_UPLOAD_BYTES,
        maxTotalBytes: Long = MAX_TOTAL_LOG_UPLOAD_BYTES,
    ): File {
        val stagedName = combinedName + STAGED_SUFFIX
        val out = File(directory, stagedName)
        var remainingBudget = maxTotalBytes.coerceAtLeast(0)
        try {
            out.bufferedWriter(StandardCharsets.UTF_8).use { writer ->
                for (src in candidates) {
                    if (remainingBudget <= 0) break
                    // Each file gets the smaller of its own cap and what remains. For example,
                    // with the defaults and two 3 MiB logs, the first log gets a 2 MiB tail and
                    // leaves 2 MiB; the second gets a 2 MiB tail and leaves 0.
                    val budgetForFile =
                        minOf(maxBytesPerFile.coerceAtLeast(0), remainingBudget)
                    if (budgetForFile <= 0L) break
                    // The length is read again here, so a file emptied after selection is skipped
                    // without a header.
                    val fileRang = src.length()
                    if (fileRang <= 0) continue
                    writer.append("========== ${src.name} ==========")
                    writer.append('\n')
                    // A file that fits is read from its start; a larger one keeps only its newest
                    // bytes. Both helpers return raw bytes read, not characters written.
                    if (fileRang <= budgetForFile) {
                        appendBoundedUtf8(src, budgetForFile, writer).also {
                            remainingBudget -= it
                        }
                    } else {
                        appendTailUtf8(src, budgetForFile.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(), writer).also {
                            remainingBudget -= it
                        }
                    }
                    if (remainingBudget < 0L) {
                        remainingBudget = 0L
                    }
                    writer.append('\n')
                }
            }
        } catch (t: Throwable) {
            runCatching { out.delete() }
            throw t
        }
        return out
    }

    /**
     * Reads at most maxBytes from the start in chunks of up to 8 KiB. A character can only be cut
     * when the read fills the budget exactly, so only then is the end trimmed. The returned count
     * includes any trimmed bytes.
     */
    private fun appendBoundedUtf8(
        src: File,
        maxBytes: Long,
        writer: java.io.Writer,
    ): Long {
        val budget = maxBytes.coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
        if (budget <= 0) return 0L
        val chunk = ByteArray(min(budget, 8192))
        var totalRead = 0
        val buffer = java.io.ByteArrayOutputStream(min(budget, 8192))
        src.inputStream().use { input ->
            while (totalRead < budget) {
                val want = min(chunk.size, budget - totalRead)
                val n = input.read(chunk, 0, want)
                if (n <= 0) break
                buffer.write(chunk, 0, n)
                totalRead += n
            }
        }
        if (totalRead <= 0) return 0L
        val bytes = buffer.toByteArray()
        val safeLen = if (totalRead == budget) {
            trimIncompleteTrailingUtf8(bytes, totalRead)
        } else {
            totalRead
        }
        if (safeLen > 0) {
            writer.write(String(bytes, 0, safeLen, StandardCharsets.UTF_8))
        }
        return totalRead.toLong()
    }

    /**
     * Seeks to the last maxTailBytes bytes. If the start was skipped, leading continuation bytes
     * (10xxxxxx) are dropped so decoding begins on a whole character, and a marker line gives the
     * kept byte count. The returned count includes the dropped bytes.
     */
    private fun appendTailUtf8(
        src: File,
        maxTailBytes: Int,
        writer: java.io.Writer,
    ): Int {
        if (maxTailBytes <= 0) return 0
        RandomAccessFile(src, "r").use { raf ->
            val fileLen = raf.length()
            val skipFrom = (fileLen - maxTailBytes).coerceAtLeast(0L)
            raf.seek(skipFrom)
            val read = (fileLen - skipFrom).toInt()
            val buf = ByteArray(read)
            var off = 0
            while (off < read) {
                val n = raf.read(buf, off, read - off)
                if (n <= 0) break
                off += n
            }
            var start = 0
            if (skipFrom > 0L) {
                while (start < off && (buf[start].toInt() and 0xC0) == 0x80) start++
                writer.append("...[已截断前部，仅保留尾部 ${off - start} 字节]...")
                writer.append('\n')
            }
            if (off > start) {
                writer.write(String(buf, start, off - start, StandardCharsets.UTF_8))
            }
            return off
        }
    }

    /**
     * Walks back over at most three continuation bytes to the lead byte and reads the sequence
     * length it announces. If fewer bytes follow than that, it cuts before the lead. For example,
     * data ending in E4 B8 has lead E4 at length-2, which expects 3 bytes but has 2, so the result
     * is length-2. A run made only of continuation bytes gives 0, and an invalid lead gives its
     * own index.
     */
    internal fun trimIncompleteTrailingUtf8(data: ByteArray, length: Int): Int {
        if (length <= 0) return 0
        var index = length - 1
        var contiguousContinuation = 0
        while (index >= 0 && contiguousContinuation < 3) {
            val value = data[index].toInt() and 0xFF
            if ((value and 0xC0) != 0x80) break
            contiguousContinuation++
            index--
        }
        if (index < 0) return 0
        val lead = data[index].toInt() and 0xFF
        val expected = when {
            lead < 0x80 -> 1
            lead in 0xC2..0xDF -> 2
            lead in 0xE0..0xEF -> 3
            lead in 0xF0..0xF4 -> 4
            else -> return index
        }
        return if (length - index < expected) index else length
    }

    @Suppress("TooGenericExceptionCaught")
    internal fun uploadCurrentLogs(context: Context, sessionId: String) {
        val dir = RuntimeLogStore.getRuntimeLogDir(context)
        // With no log directory, the job ends silently, without the skip message below.
        val files = dir?.let { RuntimeLogStore.createLogFileSet(it) } ?: return
        val candidates = selectUploadCandidates(files)
        if (candidates.isEmpty()) {
            Log.i(TAG, "runtime log upload skipped: no log files")
            return
        }
        // A combining failure is logged and ends the job. The builder has already deleted its own
        // partial file.
        val uploadSource = try {
            buildCombinedUploadFile(candidates, files.directory)
        } catch (t: Throwable) {
            Log.w(TAG, "runtime log combine failed: ${t.message}", t)
            return
        }
        try {
            // A failed curl init is ignored, so the upload call still runs and reports its own
            // result.
            runCatching { NativeBridge.ensureCurlInit() }
            val rc = NativeBridge.uploadLogFile(
                path = uploadSource.absolutePath,
                sessionId = sessionId,
                displayName = COMBINED_UPLOAD_NAME,
            )
            Log.i(TAG, "runtime log upload $COMBINED_UPLOAD_NAME rc=$rc")
        } catch (t: Throwable) {
            Log.w(TAG, "runtime log upload failed: ${t.message}", t)
        } finally {
            // The staged copy is removed after every attempt, whether it succeeded or not; the
            // source logs stay in place.
            runCatching { if (uploadSource.exists()) uploadSource.delete() }
        }
    }

    /**
     * 隧道停止后的上传入口：校验开关与 sessionId 后投递单线程池。
     *
     * @param context 仅持有其 applicationContext，避免异步任务持有调用方。
     */
    fun uploadOnTunnelStopped(context: Context) {
        // Both checks run on the caller's thread, so the job uses the sessionId present at stop
        // time, even if it changes before the job runs.
        if (!AppPreferences.uploadEnabled) return
        val sessionId = AppPreferences.sessionId
        if (sessionId.isBlank()) return
        val appContext = context.applicationContext
        uploadExecutor.execute {
            runCatching { uploadCurrentLogs(appContext, sessionId) }
                .onFailure { Log.w(TAG, "runtime log upload failed: ${it.message}", it) }
        }
    }
}
