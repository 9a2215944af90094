package com.dornenor.feature.home

import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StartDownloadJob(
    private val controller: UpdateDialogController,
    private val apkFile: File,
    private val downloadUrl: String,
    private val installedFile: File
) {
    suspend fun run() {
        try {
            val (validation, fingerprint) = withContext(Dispatchers.IO) {
                // Progress is posted through controller.scope, not this IO context, so the
                // progress UI is updated there while the download keeps running here.
                controller.downloadFile(downloadUrl, apkFile) { progress ->
                    controller.scope.launch { DownloadProgressUpdater(controller, progress).invoke() }
                }
                val validation = controller.validateApk(apkFile)
                if (!validation.isUsable) {
                    throw UpdateDialogController.DownloadException(validation.errorMessage ?: "安装包校验失败，请重新下载")
                }
                // Any previous installed file is removed first so the rename can take its place;
                // if it cannot be removed, the new download is not saved.
                if (installedFile.exists() && !installedFile.delete()) {
                    throw IllegalStateException("旧安装包清理失败，请稍后重试")
                }
                if (!apkFile.renameTo(installedFile)) {
                    throw IllegalStateException("安装包保存失败，请重新下载")
                }
                val fingerprint = controller.readFingerprint(installedFile)
                    ?: throw IllegalStateException("安装包保存失败，请重新下载")
                Pair(validation, fingerprint)
            }
            controller.fingerprint = fingerprint
            controller.validated = true
            controller.downloading = false
            controller.render()
            validation.noticeMessage?.let { controller.showMessage(it) }
            controller.onFinished()
        } catch (e: CancellationException) {
            // Cancellation only discards the partial file and resets state, with no error message.
            apkFile.delete()
            controller.downloading = false
            controller.render()
        } catch (e: Exception) {
            // Only a failed validation deletes the download; other failures leave the file on
            // disk.
            if (e is UpdateDialogController.DownloadException) apkFile.delete()
            controller.downloading = false
            controller.render()
            controller.showMessage(e.message ?: "更新下载失败，请检查网络后重试")
        }
    }
}
