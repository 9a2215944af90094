/*
 * Rechecks an already downloaded update package on the dialog controller: validation runs on
 * Dispatchers.IO, then the file's fingerprint must still equal the expected one. On a mismatch the
 * controller's fingerprint and validated flag are cleared and nothing is deleted. An unusable file
 * is deleted and its error shown.
 */
package com.dornenor.feature.home

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ValidateDownloadedApkJob(
    private val controller: UpdateDialogController,
    private val apkFile: File,
    private val packageInfo: DownloadedApkFingerprint
) {
    suspend fun run() {
        val validation = withContext(Dispatchers.IO) {
            controller.validateApk(apkFile)
        }
        if (controller.readFingerprint(apkFile) != packageInfo) {
            controller.verifying = false
            controller.fingerprint = null
            controller.validated = false
            controller.render()
            return
        }
        controller.fingerprint = packageInfo
        controller.validated = validation.isUsable
        controller.verifying = false
        if (validation.isUsable) {
            validation.noticeMessage?.let { controller.showMessage(it) }
            controller.render()
            return
        }
        val deleted = withContext(Dispatchers.IO) { apkFile.delete() }
        // The fingerprint is kept only when deletion failed, because the file is then still on
        // disk.
        controller.fingerprint = if (deleted) null else packageInfo
        controller.showMessage(
            validation.errorMessage ?: if (deleted) "已清理不可用的更新包，请重新下载" else "安装包不可用，请重新下载"
        )
        controller.render()
    }
}
