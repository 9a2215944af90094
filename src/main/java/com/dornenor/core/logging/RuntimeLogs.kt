/*
 * Picks a writable directory for runtime logs, caches it, and maps it to fixed log file paths.
 * getLogDir builds an ordered candidate list and hands it to pickWritableDir, which returns the
 * first directory that passes a write-and-read-back probe. getLogSources turns a directory into
 * labeled current and rotated files for a channel through createLogFiles.
 */
package com.dornenor.core.logging

import android.content.Context
import android.os.Environment
import java.io.File

object RuntimeLogs {
    private val lock = Any()

    /**
     * This is read without the lock on the fast path. Once it is non-null, nothing here replaces
     * it.
     */
    @Volatile
    private var cachedDir: File? = null

    fun getLogDirCandidates(context: Context): List<File> {
        val candidates = ArrayList<File>()
        fun addBase(base: File?) {
            if (base == null) return
            candidates.add(File(base, "runtime_logs"))
        }

        // The order sets preference: app-specific external directories come first and are skipped
        // when unavailable (null), then internal files and cache. distinctBy keeps the first of
        // any duplicate paths.
        addBase(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS))
        addBase(context.getExternalFilesDir(null))
        addBase(context.externalCacheDir)
        candidates.add(File(context.filesDir, "runtime_logs"))
        candidates.add(File(context.cacheDir, "runtime_logs"))
        return candidates.distinctBy { it.absolutePath }
    }

    fun getLogDir(context: Context): File? {
        cachedDir?.let { return it }

        synchronized(lock) {
            // The value is rechecked under the lock so concurrent first callers probe only once. A
            // null result is not cached, so later calls search again.
            if (cachedDir != null) return cachedDir

            val chosen = pickWritableDir(getLogDirCandidates(context))
            cachedDir = chosen?.absoluteFile
            return cachedDir
        }
    }

    /**
     * This only builds File objects and creates nothing on disk. Each log has a current name and a
     * rotated ".1" sibling.
     */
    fun createLogFiles(directory: File): Files =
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

    fun pickWritableDir(candidates: List<File>): File? {
        for (dir in candidates.distinctBy { it.absolutePath }) {
            // Only existing or newly created directories are tried. If mkdirs fails, the loop
            // moves to the next candidate.
            if (!(dir.exists() || dir.mkdirs())) continue
            if (!dir.isDirectory) continue

            // Write and read back a probe file to verify the directory is usable
            val probe = File(dir, ".runtime_log_probe_${Thread.currentThread().id}_${System.nanoTime()}")
            // Thread id and nanoTime in the probe name keep concurrent probes apart. Any write or
            // read exception counts as unusable, and the probe is deleted whether or not the check
            // passed.
            val ok = runCatching {
                val payload = "dornenor-runtime-log-probe".toByteArray(Charsets.UTF_8)
                probe.writeBytes(payload)
                probe.readBytes().contentEquals(payload)
            }.getOrDefault(false)
            runCatching { probe.delete() }
            if (ok) return dir
        }
        return null
    }

    // channel 1: runtime logs, channel 2: domain logs
    fun getLogSources(directory: File, channel: Int): List<Source> {
        val files = createLogFiles(directory)
        // Entries list proxy before core, and current files before rotated ones. Any channel other
        // than 1 or 2 throws NoWhenBranchMatchedException.
        return when (channel) {
            1 -> listOf(
                Source("当前运行日志", files.proxyRuntime),
                Source("当前运行日志", files.coreRuntime),
                Source("上一轮运行日志", files.proxyRuntimeRotated),
                Source("上一轮运行日志", files.coreRuntimeRotated),
            )

            2 -> listOf(
                Source("当前域名日志", files.proxyDomain),
                Source("当前域名日志", files.coreDomain),
                Source("上一轮域名日志", files.proxyDomainRotated),
                Source("上一轮域名日志", files.coreDomainRotated),
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }

    data class Source(
        val label: String,
        val file: File,
    )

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
}
