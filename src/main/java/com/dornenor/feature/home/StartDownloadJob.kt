/*
 * The update dialog's download job: fetches the package into a temporary file (progress on the
 * dialog through DownloadProgressUpdater), checks it, moves it to the file the controller installs
 * from and records its fingerprint as verified; a failure shows its message on the dialog's
 * controller and drops a package that failed the check.
 */
package com.dornenor.feature.home

import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StartDownloadJob(
    private val controller: AppUpdateController,
    private val apkFile: File,
    private val downloadUrl: String,
    private val installedFile: File
) {
    suspend fun run() {
        try {
            val (validation, fingerprint) = withContext(Dispatchers.IO) {
                // Progress is posted through controller.scope, not this IO context, so the
                // progress UI is updated there while the download keeps running here.
                controller.downloadWithRetry(downloadUrl, apkFile) { progress ->
                    controller.updateScope.launch { DownloadProgressUpdater(controller, progress).invoke() }
                }
                val validation = controller.validateApkFile(apkFile)
                if (!validation.isUsable) {
                    throw AppUpdateController.UpdateException(validation.errorMessage ?: "安装包校验失败，请重新下载")
                }
                // Any previous installed file is removed first so the rename can take its place;
                // if it cannot be removed, the new download is not saved.
                if (installedFile.exists() && !installedFile.delete()) {
                    throw IllegalStateException("旧安装包清理失败，请稍后重试")
                }
                if (!apkFile.renameTo(installedFile)) {
                    throw IllegalStateException("安装包保存失败，请重新下载")
                }
                val fingerprint = controller.readApkInfo(installedFile)
                    ?: throw IllegalStateException("安装包保存失败，请重新下载")
                Pair(validation, fingerprint)
            }
            controller.downloadedApkInfo = fingerprint
            controller.apkVerified = true
            controller.downloading = false
            controller.refreshDialogState()
            validation.noticeMessage?.let { controller.showToast(it) }
            controller.onResume()
        } catch (e: CancellationException) {
            // Cancellation only discards the partial file and resets state, with no error message.
            apkFile.delete()
            controller.downloading = false
            controller.refreshDialogState()
        } catch (e: Exception) {
            // Only a failed validation deletes the download; other failures leave the file on
            // disk.
            if (e is AppUpdateController.UpdateException) apkFile.delete()
            controller.downloading = false
            controller.refreshDialogState()
            controller.showToast(e.message ?: "更新下载失败，请检查网络后重试")
        }
    }
}
