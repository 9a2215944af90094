/*
 * Empties the app's cache folders but keeps protected entries: the runtime log directory, WebView
 * cache folders and top-level update APKs. clearAppCache collects the roots and the protected set
 * once, measures the removable size, clears Glide's disk and memory caches, and deletes whatever
 * is not protected. It then measures again to report the bytes freed. Measuring and deleting share
 * the same shouldKeep and symlink rules, so the sizes describe exactly what deletion targets.
 * Paths are compared as canonical strings.
 */
package com.dornenor.core.cache

import android.content.Context
import com.bumptech.glide.Glide
import com.dornenor.core.logging.RuntimeLogStore
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppCacheManager {
    /**
     * freedBytes is the measured drop in size, floored at zero; remainingBytes is the size
     * measured after deletion.
     */
    data class ClearCacheResult(
        val freedBytes: Long,
        val remainingBytes: Long
    )

    suspend fun clearAppCache(context: Context): ClearCacheResult {
        val appContext = context.applicationContext
        val cacheRoots = withContext(Dispatchers.IO) { getCacheRoots(appContext) }
        val protectedDirs = withContext(Dispatchers.IO) { collectProtectedDirs(appContext) }
        val beforeSize = withContext(Dispatchers.IO) {
            measureCacheSize(cacheRoots, protectedDirs)
        }

        // Glide clearDiskCache 必须在子线程执行
        withContext(Dispatchers.IO) {
            runCatching {
                Glide.get(appContext).clearDiskCache()
            }
        }
        /**
         * Glide's clearMemory must be called on the main thread, unlike clearDiskCache.
         */
        withContext(Dispatchers.Main) {
            runCatching {
                Glide.get(appContext).clearMemory()
            }
        }

        withContext(Dispatchers.IO) {
            val protectedNormalized = protectedDirs.map(::normalizePath).toSet()
            distinctByCanonicalPath(cacheRoots).forEach { root ->
                if (!root.exists() || !root.isDirectory) return@forEach
                // A protected root is skipped entirely, and the roots themselves are never
                // deleted, only their children.
                if (isProtected(root, protectedNormalized)) return@forEach
                root.listFiles()?.forEach { child ->
                    deleteFileTree(child, protectedNormalized, true)
                }
            }
        }

        val afterSize = withContext(Dispatchers.IO) {
            measureCacheSize(cacheRoots, protectedDirs)
        }
        /**
         * For example, if the cache was 10 MB before and 2 MB after, 8 MB is freed; if new files
         * pushed the after size above the before size, freed is 0.
         */
        return ClearCacheResult(
            freedBytes = (beforeSize - afterSize).coerceAtLeast(0L),
            remainingBytes = afterSize
        )
    }

    /**
     * Negative input counts as 0, and Locale.US keeps the dot as the decimal separator. For
     * example, 1536 gives "1.5 KB" and 5242880 gives "5.00 MB".
     */
    fun formatSize(bytes: Long): String {
        val safe = bytes.coerceAtLeast(0L)
        if (safe == 0L) return "0 B"
        if (safe < 1024L) return "$safe B"
        if (safe < 1024L * 1024L) return String.format(Locale.US, "%.1f KB", safe / 1024.0)
        if (safe < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2f MB", safe / (1024.0 * 1024.0))
        }
        return String.format(Locale.US, "%.2f GB", safe / (1024.0 * 1024.0 * 1024.0))
    }

    internal fun getCacheRoots(context: Context): List<File> {
        val roots = mutableListOf<File>()
        context.cacheDir?.let(roots::add)
        // If externalCacheDirs throws or is empty, the single externalCacheDir is used instead.
        val externalCandidates = runCatching { context.externalCacheDirs?.toList().orEmpty() }
            .getOrDefault(emptyList())
        if (externalCandidates.isNotEmpty()) {
            roots += externalCandidates
        } else {
            context.externalCacheDir?.let(roots::add)
        }
        val ttCacheDir = context.getExternalFilesDir(null)?.let { File(it, "TTCache") }
        // TTCache is added only if it already exists as a directory.
        if (ttCacheDir != null && ttCacheDir.exists() && ttCacheDir.isDirectory) {
            roots.add(ttCacheDir)
        }
        return distinctByCanonicalPath(roots)
    }

    /**
     * The log directory is added only if its lookup does not throw. WebView-named folders are
     * added only when they sit directly under a root.
     */
    internal fun collectProtectedDirs(context: Context): Set<String> {
        val protected = linkedSetOf<String>()
        runCatching { RuntimeLogStore.getRuntimeLogDir(context) }
            .getOrNull()
            ?.let { protected += canonicalKey(it) }

        for (root in getCacheRoots(context)) {
            root.listFiles()?.forEach { child ->
                if (!child.isDirectory) return@forEach
                if (isWebViewDir(child.name)) {
                    protected += canonicalKey(child)
                }
            }
        }
        return protected
    }

    internal fun measureCacheSize(
        cacheRoots: List<File>,
        protectedDirs: Set<String>
    ): Long {
        val protectedNormalized = protectedDirs.map(::normalizePath).toSet()
        var total = 0L
        for (root in distinctByCanonicalPath(cacheRoots)) {
            if (!root.exists() || !root.isDirectory) continue
            if (isProtected(root, protectedNormalized)) continue
            root.listFiles()?.forEach { child ->
                total += measureUnprotectedSize(child, protectedNormalized, true)
            }
        }
        return total
    }

    /**
     * isTopLevel limits the update-APK exception to direct children of a root. Symlinks count as 0
     * bytes, so linked targets are never followed.
     */
    private fun measureUnprotectedSize(
        target: File,
        protectedDirs: Set<String>,
        isTopLevel: Boolean
    ): Long {
        if (shouldKeep(target, protectedDirs, isTopLevel)) return 0L
        if (isSymbolicLink(target)) return 0L
        if (target.isFile) return target.length().coerceAtLeast(0L)
        if (!target.isDirectory) return 0L

        var total = 0L
        target.listFiles()?.forEach { child ->
            total += measureUnprotectedSize(child, protectedDirs, false)
        }
        return total
    }

    /**
     * Returns true only if target was removed. A directory with any kept or undeletable child
     * returns false and stays, and that result passes upward so every ancestor of a kept entry
     * survives.
     */
    private fun deleteFileTree(
        target: File,
        protectedDirs: Set<String>,
        isTopLevel: Boolean
    ): Boolean {
        if (shouldKeep(target, protectedDirs, isTopLevel)) return false
        if (isSymbolicLink(target)) {
            // A link is deleted as itself, without descending into what it points to.
            return runCatching { target.delete() }.getOrDefault(false)
        }

        if (target.isDirectory) {
            val children = target.listFiles()
            // When listFiles returns null, the code still tries a plain delete.
            if (children != null) {
                var keepSelf = false
                for (child in children) {
                    if (!deleteFileTree(child, protectedDirs, false)) {
                        keepSelf = true
                    }
                }
                if (keepSelf) return false
            }
        }

        return runCatching { target.delete() }.getOrDefault(false)
    }

    private fun shouldKeep(
        target: File,
        protectedDirs: Set<String>,
        isTopLevel: Boolean
    ): Boolean {
        if (isProtected(target, protectedDirs)) return true
        // WebView folder names are kept at any depth, even when they are not in the protected set.
        if (target.isDirectory && isWebViewDir(target.name)) return true
        if (isTopLevel && target.isFile) {
            val normalized = target.name.trim().lowercase(Locale.ROOT)
            // For example, "update-1.apk" is kept, while "update-.apk" (11 characters, not more
            // than 7 + 4) is not.
            if (normalized.startsWith("update-") && normalized.endsWith(".apk") && normalized.length > "update-".length + ".apk".length) {
                return true
            }
        }
        return false
    }

    private fun isProtected(target: File, protectedDirs: Set<String>): Boolean {
        if (protectedDirs.isEmpty()) return false
        return protectedDirs.contains(canonicalKey(target))
    }

    private fun isWebViewDir(name: String): Boolean {
        return WEBVIEW_CACHE_DIRS.contains(name.trim().lowercase(Locale.ROOT))
    }

    // A file whose canonical path differs from its path under the canonical parent is a link
    private fun isSymbolicLink(file: File): Boolean {
        return runCatching {
            // A file with no parent, or any exception while resolving paths, is treated as not a
            // link.
            val parent = file.parentFile ?: return@runCatching false
            val canonicalParent = parent.canonicalFile
            val expected = File(canonicalParent, file.name)
            val canonicalFile = expected.canonicalFile
            canonicalFile != expected.absoluteFile
        }.getOrDefault(false)
    }

    /**
     * Keeps the first file seen for each canonical key and preserves input order.
     */
    private fun distinctByCanonicalPath(list: List<File>): List<File> {
        val seen = linkedSetOf<String>()
        val output = ArrayList<File>(list.size)
        list.forEach { file ->
            val key = canonicalKey(file)
            if (seen.add(key)) {
                output.add(file)
            }
        }
        return output
    }

    private fun canonicalKey(file: File): String {
        // Falls back to the absolute path when canonicalization throws.
        val absolute = runCatching { file.canonicalPath }.getOrElse { file.absolutePath }
        return normalizePath(absolute)
    }

    private fun normalizePath(path: String): String {
        return runCatching { File(path).canonicalPath }.getOrElse { File(path).absolutePath }
    }

    private val WEBVIEW_CACHE_DIRS = setOf(
        "webview",
        "org.chromium.android_webview",
        "webviewcache"
    )
}
