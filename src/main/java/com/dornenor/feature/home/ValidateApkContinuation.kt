/*
 * Checks a downloaded update package on the IO dispatcher, then confirms the file still matches
 * the expected package info before recording the result. A usable package is kept and shown to the
 * user. An unusable one is deleted and reported with a message.
 */
package com.dornenor.feature.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun AppUpdateController.validateDownloadedApk(apkFile: File, expectedInfo: DownloadedApkInfo) {
    val result = withContext(Dispatchers.IO) {
        AppUpdateController.validateApkFile(this@validateDownloadedApk, apkFile)
    }
    // A mismatch means the file changed after the download, so all install state is reset and the
    // file is left in place.
    if (AppUpdateController.readApkInfo(apkFile) != expectedInfo) {
        installing = false
        downloadedApkInfo = null
        apkVerified = false
        refreshDialogState()
        return
    }
    downloadedApkInfo = expectedInfo
    apkVerified = result.isUsable
    installing = false
    if (result.isUsable) {
        result.noticeMessage?.let(::showToast)
        refreshDialogState()
        onResume()
        return
    }
    clearPendingInstall()
    val deleted = withContext(Dispatchers.IO) {
        apkFile.delete()
    }
    // The info is kept only when deletion failed, so a file still on disk stays tracked.
    downloadedApkInfo = if (deleted) null else expectedInfo
    showToast(result.errorMessage ?: if (deleted) "已清理不可用的更新包，请重新下载" else "安装包不可用，请重新下载")
    refreshDialogState()
}
