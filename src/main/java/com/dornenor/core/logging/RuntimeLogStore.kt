/*
 * Picks and caches the first directory where runtime logs can really be written and read back, and
 * maps a directory to its fixed set of current and rotated log file paths. getRuntimeLogDir probes
 * the candidates from listRuntimeLogDirs and caches the winner; createLogFileSet and getLogSources
 * only build File paths without touching disk, so callers pass in the resolved directory.
 */
package com.dornenor.core.logging

import android.content.Context
import android.os.Environment
import java.io.File

object RuntimeLogStore {

    private val lock = Any()

    @Volatile
    private var cachedRuntimeLogDir: File? = null

    fun getRuntimeLogDir(context: Context): File? {
        // Lock-free fast path on the volatile cache; the field is checked again inside the lock so
        // racing callers probe only once. A null result is not cached, so later calls probe again.
        cachedRuntimeLogDir?.let { return it }
        return synchronized(lock) {
            cachedRuntimeLogDir
                ?: findWritableDir(listRuntimeLogDirs(context))?.absoluteFile?.also { resolved ->
                    cachedRuntimeLogDir = resolved
                }
        }
    }

    fun listRuntimeLogDirs(context: Context): List<File> {
        // Candidates in preference order: external documents, external app root, external cache,
        // then internal files and cache; an unavailable external directory comes back null and is
        // skipped.
        val roots = buildList {
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.let(::add)
            context.getExternalFilesDir(null)?.let(::add)
            context.externalCacheDir?.let(::add)
            add(context.filesDir)
            add(context.cacheDir)
        }
        return roots.map { File(it, "runtime_logs") }
            .distinctBy { it.absolutePath }
    }

    fun getLogSources(directory: File, channel: LogChannel): List<Source> {
        val files = createLogFileSet(directory)
        return when (channel) {
            // Current files come before rotated .1 files, proxy before core; whether any file
            // exists is left to the caller.
            LogChannel.Runtime -> listOf(
                Source("当前运行日志", files.proxyRuntime),
                Source("当前运行日志", files.coreRuntime),
                Source("上一轮运行日志", files.proxyRuntimeRotated),
                Source("上一轮运行日志", files.coreRuntimeRotated),
            )
            LogChannel.Domain -> listOf(
                Source("当前域名日志", files.proxyDomain),
                Source("当前域名日志", files.coreDomain),
                Source("上一轮域名日志", files.proxyDomainRotated),
                Source("上一轮域名日志", files.coreDomainRotated),
            )
        }
    }

    fun createLogFileSet(directory: File): Files =
        Files(
            directory = directory,
            proxyRuntime = File(directory, "proxy_runtime.log"),
            proxyRuntimeRotated = File(directory, "proxy_runtime.log.1"),
            coreRuntime = File(directory, "core_runtime.log"),
            coreRuntimeRotated = File(directory, "core_runtime.log.1"),
            proxyDomain = File(directory, "domain.txt"),
            proxyDomainRotated = File(directory, "domain.txt.1"),
            coreDomain = File(directory, "core_domain.txt"),
            coreDomainRotated = File(directory, "core_domain.txt.1"),
        )

    private fun findWritableDir(candidates: List<File>): File? {
        return candidates.distinctBy { it.absolutePath }.firstOrNull { directory ->
            if (directory.exists() || directory.mkdirs()) {
                if (directory.isDirectory) {
                    // Thread id plus nanoTime keeps concurrent probes from writing the same file.
                    val probeFile = File(directory, ".runtime_log_probe_${Thread.currentThread().id}_${System.nanoTime()}")
                    val payload = "dornenor-runtime-log-probe".toByteArray(Charsets.UTF_8)
                    // The read-back comparison confirms the bytes persisted; any I/O exception
                    // counts as not writable, and the probe is deleted either way.
                    val writable = runCatching {
                        probeFile.writeBytes(payload)
                        probeFile.readBytes().contentEquals(payload)
                    }.getOrElse { false }
                    runCatching { probeFile.delete() }
                    writable
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    data class Files(
        val directory: File,
        val proxyRuntime: File,
        val proxyRuntimeRotated: File,
        val coreRuntime: File,
        val coreRuntimeRotated: File,
        val proxyDomain: File,
        val proxyDomainRotated: File,
        val coreDomain: File,
        val coreDomainRotated: File,
    )

    data class Source(
        val label: String,
        val file: File,
    )
}
