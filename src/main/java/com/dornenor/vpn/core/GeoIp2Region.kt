/*
 * Provides the ip2region database as a file on disk and passes its path to the native core.
 * ensureDbFile reuses a cached or existing file, or else copies the bundled asset through a synced
 * temporary file renamed into place. A file counts as valid only when it is a regular file of at
 * least one million bytes.
 */
package com.dornenor.vpn.core

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 默认从 [ASSET_NAME] 拷贝到 [Context.getFilesDir] 再注入 Core。
 */
object GeoIp2Region {
    private const val TAG = "DornenorCore"
    const val ASSET_NAME = "ip2region.db"
    /** 最小有效 db 大小 */
    private const val MIN_VALID_DB_BYTES = 1_000_000L
    private const val COPY_BUFFER_BYTES = 64 * 1024

    /**
     * The cached file is re-checked on every call, so one that was deleted or truncated falls
     * through to a fresh copy.
     */
    @Volatile
    private var cachedDbFile: File? = null

    /**
     * Synchronized so that concurrent callers do not write the same temporary file at once.
     */
    @Synchronized
    fun ensureDbFile(context: Context): File? {
        val cached = cachedDbFile
        if (cached != null && isValidDb(cached)) {
            return cached
        }
        val target = File(context.filesDir, ASSET_NAME)
        if (isValidDb(target)) {
            cachedDbFile = target
            return target
        }
        val parent = target.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        // Copying under a separate .tmp name keeps a partial copy from being seen as the target,
        // and any leftover tmp is deleted first.
        val tmp = File(target.parentFile, "$ASSET_NAME.tmp")
        if (tmp.exists() && !tmp.delete()) {
            CoreDiagnosticLog.w(TAG, "geo_ip2region_temp_cleanup_failed path=${tmp.absolutePath}")
        }
        return try {
            context.assets.open(ASSET_NAME).use { input ->
                FileOutputStream(tmp).use { output ->
                    input.copyTo(output, COPY_BUFFER_BYTES)
                    output.flush()
                    // Syncing forces the bytes to storage before the rename, so the renamed file
                    // is not left short after a crash.
                    output.fd.sync()
                }
            }
            if (!isValidDb(tmp)) {
                CoreDiagnosticLog.w(TAG, "geo_ip2region_asset_invalid bytes=${tmp.length()}")
                tmp.delete()
                return null
            }
            // A target that still exists here has already failed the size check, so it is removed
            // before the rename. On any failure the tmp is discarded and null is returned.
            if (target.exists() && !target.delete()) {
                CoreDiagnosticLog.w(TAG, "geo_ip2region_stale_delete_failed path=${target.absolutePath}")
                tmp.delete()
                return null
            }
            if (!tmp.renameTo(target)) {
                CoreDiagnosticLog.w(TAG, "geo_ip2region_atomic_move_failed from=${tmp.absolutePath}")
                tmp.delete()
                return null
            }
            if (isValidDb(target)) {
                cachedDbFile = target
                CoreDiagnosticLog.i(TAG, "geo_ip2region_asset_ready path=${target.absolutePath} bytes=${target.length()}")
                target
            } else {
                CoreDiagnosticLog.w(TAG, "geo_ip2region_asset_empty path=${target.absolutePath}")
                null
            }
        } catch (e: IOException) {
            CoreDiagnosticLog.w(TAG, "geo_ip2region_asset_missing name=$ASSET_NAME err=${e.message}")
            null
        }
    }

    fun injectIntoCore(context: Context, handle: Long): Boolean {
        // A zero handle or an unloaded native library skips injection without touching the file
        // system.
        if (handle == 0L || !DornenorCoreJni.isLibraryLoaded) {
            CoreDiagnosticLog.w(TAG, "geo_ip2region_inject_skip reason=no_core_handle")
            return false
        }
        val file = ensureDbFile(context) ?: run {
            CoreDiagnosticLog.w(
                TAG,
                "geo_ip2region_unavailable action=skip_inject note=place_ip2region.db_in_app_assets_or_filesDir",
            )
            return false
        }
        val rc = DornenorCoreJni.setGeoDbPath(handle, file.absolutePath)
        CoreDiagnosticLog.i(TAG, "geo_ip2region_inject path=${file.absolutePath} rc=$rc")
        return rc == 0
    }

    private fun isValidDb(file: File): Boolean =
        file.isFile && file.length() >= MIN_VALID_DB_BYTES
}
