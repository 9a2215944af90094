/*
 * Drives the update dialog from downloading the APK, through verifying it, to handing it to the
 * system installer. Downloads use resumable Range requests and a bounded retry loop, writing into
 * a cache file named after the target version. refreshDialogState fingerprints that file by length
 * and modification time, then validates it on the IO dispatcher: package name, version code and
 * signatures. The result sets the button text and dialogState. installApk needs that fingerprint
 * to still match and validation to have passed; if the unknown-sources permission is missing, it
 * saves a short-lived record and opens settings, and onResume reads the record back to continue.
 */
package com.dornenor.feature.home

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import com.dornenor.core.base.LifecycleDispatchObserver
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.util.ActivityStack
import com.dornenor.domain.model.AppConfig
import com.dornenor.feature.home.databinding.DialogAppUpdateBinding
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 负责升级弹窗中安装包的下载、校验，并唤起系统安装器。
 */
class AppUpdateController(
    private val fragment: Fragment,
    private val appConfig: AppConfig,
    internal val dialogBinding: DialogAppUpdateBinding
) {
    /**
     * Taken once at construction, which needs the fragment attached because requireContext throws
     * otherwise; used for paths and package checks that must still work when fragment.context is
     * null.
     */
    private val appContext = fragment.requireContext().applicationContext
    /**
     * Main.immediate keeps the verification coroutine's UI updates on the main thread, and
     * SupervisorJob stops one failed child from cancelling the scope for later jobs.
     */
    internal val updateScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    var downloadJob: Job? = null
    internal var verifyJob: Job? = null
    var updateDialog: Dialog? = null
    /**
     * While true, refreshDialogState shows only the progress view and skips every file check.
     */
    var downloading = false
    /**
     * Stops a second verification from starting while one runs; cleared when the verification
     * coroutine ends or the APK file disappears.
     */
    private var verifying = false

    /**
     * 弹窗主按钮当前对应的动作：升级、安装或前往开启安装权限。
     */
    var dialogState = STATE_UPGRADE
        /**
         * Only refreshDialogState writes this, so it holds the STATE_ constant chosen by the last
         * refresh that got past its early returns.
         */
        private set
    internal val stateCallback = LifecycleDispatchObserver(1, this)
    /**
     * Once true, refreshDialogState leaves the dialog untouched and onResume no longer relaunches
     * the installer.
     */
    var installLaunched = false
    /**
     * Fingerprint of the file examined by the last finished verification; compared with a fresh
     * fingerprint to tell whether the file changed since.
     */
    internal var downloadedApkInfo: DownloadedApkFingerprint? = null
    /**
     * Outcome of that verification, meaningful only together with downloadedApkInfo.
     */
    internal var apkVerified = false

    /**
     * 安装权限弹窗会离开 App，返回后需要知道本次是否还应继续拉起安装器。
     */
    private var autoInstallPending = false

    /**
     * 不可重试的更新错误，直接把提示文案交给调用方。
     */
    class UpdateException(message: String) : IllegalStateException(message)

    /**
     * 清除自动安装标记及持久化的交接记录。
     */
    fun clearPendingInstall() {
        autoInstallPending = false
        /**
         * Preference errors are swallowed, so the in-memory flag is cleared even if storage
         * throws.
         */
        runCatching { AppPreferences.remove(PENDING_AUTO_INSTALL_KEY) }
    }

    /**
     * 按目标版本生成下载安装包的缓存路径。
     */
    private fun getDownloadedApkFile(): File {
        // Prefers latestVersionCode, then latestVersion, then the literal latest; characters other
        // than letters, digits, dot, underscore and hyphen become underscores, so 1.2 beta gives
        // update-1.2_beta.apk.
        val versionCode = appConfig.latestVersionCode.ifBlank {
            appConfig.latestVersion
        }.ifBlank {
            "latest"
        }.replace(Regex("[^A-Za-z0-9._-]"), "_")
        // Falls back to the internal cache when no external cache directory is available.
        val baseDir = appContext.getExternalCacheDir() ?: appContext.cacheDir
        return File(baseDir, "update-$versionCode.apk")
    }

    /**
     * 拉起系统安装器；缺少安装未知应用权限时先记录交接并跳转授权页。
     */
    private fun installApk() {
        // Every UI method here returns quietly when the fragment has no context.
        val context = fragment.context ?: return
        val apkFile = getDownloadedApkFile()
        // The file must still match the fingerprint that passed validation; a file replaced or
        // touched since then is refused and any pending auto-install is dropped.
        if (!isApkReady(apkFile)) {
            clearPendingInstall()
            refreshDialogState()
            showToast("安装包不可用，请重新下载")
            return
        }
        // Permission is checked only after readiness, so a handoff record is saved only for a
        // verified package.
        if (needsInstallPermission(context)) {
            savePendingInstall()
            refreshDialogState()
            showToast("请先允许安装未知应用后再继续更新")
            openInstallPermissionSettings()
            return
        }
        // Cleared before launching, so a later onResume does not start the installer a second
        // time.
        clearPendingInstall()
        try {
            // The authority is the package name plus .fileProvider; getUriForFile throws
            // IllegalArgumentException if no matching FileProvider covers the file, which the last
            // catch handles.
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileProvider",
                apkFile
            )
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Lets the installer read the content URI without the file path itself being
                // handed out.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(apkUri, "application/vnd.android.package-archive")
            }
            context.startActivity(installIntent)
        } catch (error: ActivityNotFoundException) {
            showToast("系统中没有可用的安装程序")
            refreshDialogState()
        } catch (error: SecurityException) {
            showToast("系统拒绝了安装请求，请检查安装权限")
            refreshDialogState()
        } catch (error: IllegalArgumentException) {
            showToast("拉起安装失败，请稍后重试")
            refreshDialogState()
        }
    }

    /**
     * 判断本地 APK 是否已经通过完整校验。
     */
    private fun isApkReady(apkFile: File): Boolean {
        // A missing or empty file yields null and is never ready.
        val currentApkInfo = readApkInfo(apkFile) ?: return false
        // Both are needed: a matching fingerprint only proves the file is unchanged since
        // verification, not that verification passed.
        return downloadedApkInfo == currentApkInfo && apkVerified
    }

    /**
     * 记录需要在安装权限返回后继续执行的安装动作。
     */
    private fun savePendingInstall() {
        autoInstallPending = true
        // Stores target version, file path and wall-clock save time; restorePendingInstall checks
        // all three before honouring the record.
        val record = PendingUpdateAutoInstallRecord(
            getTargetVersion(),
            getDownloadedApkFile().absolutePath,
            System.currentTimeMillis()
        )
        runCatching { AppPreferences.putObject(record, PENDING_AUTO_INSTALL_KEY) }
    }

    /**
     * 应用返回前台时，若有待继续的安装且弹窗仍在显示、权限与安装包均就绪，则继续拉起安装器。
     */
    fun onResume() {
        val context = fragment.context ?: return
        if (!fragment.isAdded) return
        val apkFile = getDownloadedApkFile()
        // Called first so a matching persisted record sets autoInstallPending again; stale records
        // are deleted as a side effect.
        val shouldResumeInstall = restorePendingInstall()
        val dialogShowing = updateDialog?.isShowing == true
        val resumed = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        val needsPermission = needsInstallPermission(context)
        val apkReady = isApkReady(apkFile)
        // Every condition must hold; returning from settings without granting the permission
        // leaves needsPermission true, so the record stays for a later resume.
        if (!installLaunched && dialogShowing && resumed && !needsPermission && shouldResumeInstall && apkReady) {
            clearPendingInstall()
            installApk()
        }
    }

    /**
     * 弹窗主按钮：按当前状态下载、安装或前往开启安装权限。下载中的点击被忽略；状态先刷新再判断，
     * 因为刷新可能发现正在进行的下载或校验。
     */
    fun startOrRetry() {
        if (downloading) return
        refreshDialogState()
        if (downloading || verifying) return
        when (dialogState) {
            STATE_UPGRADE -> {
                // The trimmed download URL must pass a check before anything is
                // downloaded. A blank URL and a non-blank URL that fails the check get
                // different toasts, and the dialog closes unless the update is forced, in
                // which case it stays open.
                val downloadUrl = appConfig.downloadUrl.trim()
                if (!com.blankj.utilcode.util.b.i(downloadUrl)) {
                    if (downloadUrl.isBlank()) {
                        showToast("下载地址异常，请稍后重试")
                    } else {
                        showToast("不支持的更新地址，请稍后重试")
                    }
                    if (!appConfig.forceUpdate) {
                        updateDialog?.dismiss()
                    }
                    return
                }
                val targetFile = getDownloadedApkFile()
                // An APK that is already ready is installed at once. Otherwise the
                // download goes to a sibling temp file named after the target, so app.apk
                // is fetched as app.apk.download beside it. downloading is set before the
                // job is launched, so further clicks return at the top.
                if (isApkReady(targetFile)) {
                    refreshDialogState()
                    installApk()
                } else {
                    val tempFile = File(targetFile.parentFile, "${targetFile.name}.download")
                    downloading = true
                    showProgressState()
                    downloadJob?.cancel()
                    downloadJob = updateScope.launch { StartDownloadJob(this@AppUpdateController, tempFile, downloadUrl, targetFile).run() }
                }
            }
            STATE_INSTALL -> installApk()
            STATE_GRANT_PERMISSION -> {
                // Records the pending install before leaving for the install permission
                // settings screen.
                savePendingInstall()
                openInstallPermissionSettings()
            }
        }
    }

    /** 强制更新时“退出应用”：关闭全部页面。 */
    fun requestExit() {
        ActivityStack.finishAll()
    }

    /**
     * 打开系统中的“安装未知应用”授权页面。
     */
    private fun openInstallPermissionSettings() {
        val context = fragment.context ?: return
        // The package: URI opens this app's own toggle in the unknown-sources settings.
        val packageUri = Uri.parse("package:${context.packageName}")
        val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(settingsIntent)
        } catch (error: ActivityNotFoundException) {
            // Without the settings screen the permission cannot be granted, so the handoff record
            // is dropped instead of kept waiting.
            clearPendingInstall()
            showToast("当前系统无法打开安装权限设置")
        } catch (error: SecurityException) {
            clearPendingInstall()
            showToast("系统拒绝打开安装权限设置")
        }
    }

    /**
     * 根据下载、校验与安装权限状态，统一刷新当前弹窗的文案和动作。
     */
    fun refreshDialogState() {
        val context = fragment.context ?: return
        // After the installer has been launched, the dialog is left as it is.
        if (installLaunched) return
        if (downloading) {
            showProgressState()
            return
        }
        val apkFile = getDownloadedApkFile()
        val currentApkInfo = readApkInfo(apkFile)
        // A missing file resets every verification field and cancels any running check, so the
        // next file is verified from scratch.
        if (currentApkInfo == null) {
            verifyJob?.cancel()
            verifyJob = null
            verifying = false
            downloadedApkInfo = null
            apkVerified = false
            showReadyState()
            dialogState = STATE_UPGRADE
            return
        }
        // A changed length or modification time means the stored result no longer applies, so the
        // file is checked again.
        if (downloadedApkInfo != currentApkInfo) {
            // If a check is already running, this call only returns; the running coroutine
            // refreshes again when it ends.
            if (!verifying) {
                verifyJob?.cancel()
                verifying = true
                with(dialogBinding) {
                    changelogContainer.visibility = View.GONE
                    actionContainer.visibility = View.VISIBLE
                    // Disabled so the main action cannot be triggered during the check.
                    confirmButton.isEnabled = false
                    confirmButton.text = "正在校验安装包"
                    versionText.visibility = View.VISIBLE
                }
                verifyJob = updateScope.launch {
                    val validationResult = withContext(Dispatchers.IO) {
                        validateApkFile(
                            apkFile = apkFile,
                        )
                    }
                    verifying = false
                    // The result is stored only if the file still has the fingerprint taken before
                    // the check; otherwise the next refresh sees a mismatch and verifies the new
                    // file.
                    if (readApkInfo(apkFile) == currentApkInfo) {
                        downloadedApkInfo = currentApkInfo
                        apkVerified = validationResult.isUsable
                        if (!validationResult.isUsable) {
                            // A failed package cannot be installed, so any pending auto-install is
                            // abandoned.
                            clearPendingInstall()
                        }
                    }
                    // Re-entering turns the stored result into button text and dialogState.
                    refreshDialogState()
                }
            }
            return
        }
        // A file that was checked and failed falls back to the upgrade button state.
        if (!apkVerified) {
            showReadyState()
            dialogState = STATE_UPGRADE
            return
        }
        // For a verified file the button either opens the permission screen or installs, depending
        // on canRequestPackageInstalls.
        if (needsInstallPermission(context)) {
            with(dialogBinding) {
                changelogContainer.visibility = View.GONE
                actionContainer.visibility = View.VISIBLE
                confirmButton.isEnabled = true
                confirmButton.text = "去开启安装权限"
                versionText.visibility = View.VISIBLE
            }
            dialogState = STATE_GRANT_PERMISSION
        } else {
            with(dialogBinding) {
                changelogContainer.visibility = View.GONE
                actionContainer.visibility = View.VISIBLE
                confirmButton.isEnabled = true
                confirmButton.text = "立即安装"
                versionText.visibility = View.VISIBLE
            }
            dialogState = STATE_INSTALL
        }
    }

    /**
     * 校验安装包的大小、包名、版本号与签名。
     */
    internal fun validateApkFile(apkFile: File): ApkValidationResult {
        // Checks run cheapest first; each failure returns through invalid with its own reason.
        if (!apkFile.exists()) return invalid("安装包不存在")
        if (!apkFile.isFile) return invalid("下载目标不是文件")
        val apkInfo = readApkInfo(apkFile) ?: return invalid("安装包为空或无法读取")
        // The cap is 512 MiB, 536,870,912 bytes, the same limit enforced while downloading.
        if (apkInfo.length > MAX_APK_SIZE_BYTES) return invalid("安装包超过 512 MB 限制")
        val packageManager = appContext.packageManager
        val sdkInt = Build.VERSION.SDK_INT
        return try {
            // From API 28 both flags are requested so signingInfo and the older signatures array
            // can both be filled for compareSignatures.
            val flags = if (sdkInt >= Build.VERSION_CODES.P) {
                PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
            } else {
                PackageManager.GET_SIGNATURES
            }
            // A null result means the archive could not be parsed.
            val archiveInfo = packageManager.getPackageArchiveInfo(apkFile.absolutePath, flags)
                ?: return invalid("APK 无法解析，可能下载不完整或文件已损坏")
            val installedInfo = packageManager.getPackageInfo(appContext.packageName, flags)
            // Only latestVersionCode is used here, and it must be plain digits; latestVersion
            // plays no part in validation.
            val expectedText = appConfig.latestVersionCode.trim()
            if (expectedText.isBlank()) return invalid("接口未返回 mobile_version_code")
            val expectedVersionCode = expectedText.toLongOrNull()
                ?: return invalid("接口 mobile_version_code=$expectedText 格式错误，应为纯数字")
            // longVersionCode, available from API 28, also carries the major part; older devices
            // only offer the int versionCode.
            val archiveVersionCode = if (sdkInt >= Build.VERSION_CODES.P) {
                archiveInfo.longVersionCode
            } else {
                archiveInfo.versionCode.toLong()
            }
            val installedVersionCode = if (sdkInt >= Build.VERSION_CODES.P) {
                installedInfo.longVersionCode
            } else {
                installedInfo.versionCode.toLong()
            }
            when {
                // Rules apply in order: package name, then not newer than installed, then mismatch
                // with the server value; installed 120, archive 121, expected 122 fails on the
                // third.
                archiveInfo.packageName != appContext.packageName -> invalid(
                    "包名不一致：下载包=${archiveInfo.packageName}，当前应用=${appContext.packageName}"
                )
                archiveVersionCode <= installedVersionCode -> invalid(
                    "下载包版本 $archiveVersionCode 不高于当前版本 $installedVersionCode"
                )
                archiveVersionCode != expectedVersionCode -> invalid(
                    "下载包版本 $archiveVersionCode 与接口版本 $expectedVersionCode 不一致"
                )
                else -> com.blankj.utilcode.util.b.f(compareSignatures(installedInfo, archiveInfo))
            }
        } catch (error: Exception) {
            // Any exception, such as from getPackageInfo, becomes an invalid result naming only
            // the exception class.
            invalid("校验异常：${error.javaClass.simpleName}")
        }
    }

    /**
     * 判断是否仍需用户授予“安装未知应用”权限。
     */
    private fun needsInstallPermission(context: Context): Boolean {
        // Below API 26 there is no per-app permission to request, so none is needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
    }

    /**
     * 计算签名的 SHA-256 十六进制摘要集合。
     */
    private fun signatureHashes(signatures: Array<Signature>?): Set<String> {
        // Null or empty input yields an empty set, which compareSignatures treats as no usable
        // signatures.
        if (signatures.isNullOrEmpty()) return emptySet()
        // Each certificate becomes lowercase hex of its SHA-256 digest, 64 characters; the linked
        // set keeps order and drops duplicates.
        return signatures.mapTo(linkedSetOf()) { signature ->
            MessageDigest.getInstance("SHA-256")
                .digest(signature.toByteArray())
                .joinToString(separator = "") { byte -> "%02x".format(byte) }
        }
    }

    /**
     * 带有限次退避重试的下载封装，最多尝试 4 次。
     */
    internal suspend fun downloadWithRetry(
        downloadUrl: String,
        targetFile: File,
        progressCallback: (Int) -> Unit
    ) {
        var lastError: Exception? = null
        // retryCount runs 0 to 3; after failed attempts the waits are 2, 4 and 6 seconds, with
        // none after the fourth.
        repeat(MAX_DOWNLOAD_ATTEMPTS) { retryCount ->
            try {
                downloadApk(downloadUrl, targetFile, progressCallback)
                return
            } catch (exception: CancellationException) {
                // Cancellation and UpdateException are rethrown at once: cancellation has to
                // propagate, and UpdateException marks errors a retry cannot fix.
                throw exception
            } catch (error: UpdateException) {
                throw error
            } catch (error: Exception) {
                // Other errors, such as IO failures or a bad resume offset, are kept and retried;
                // the partial file stays, so the next attempt resumes from its current length.
                lastError = error
            }
            if (retryCount + 1 < MAX_DOWNLOAD_ATTEMPTS) {
                delay(2000L * (retryCount + 1))
            }
        }
        throw lastError ?: IllegalStateException("更新下载失败，请检查网络后重试")
    }

    /**
     * 下载安装包，已有部分文件时按 Range 续传，并按进度回调百分比。
     */
    private suspend fun downloadApk(
        downloadUrl: String,
        targetFile: File,
        progressCallback: (Int) -> Unit
    ) {
        targetFile.parentFile?.mkdirs()
        // A false result throws UpdateException, so this address is not retried.
        if (!com.blankj.utilcode.util.b.i(downloadUrl)) {
            throw UpdateException("不支持的更新地址")
        }
        val connection = (URL(downloadUrl).openConnection() as? HttpURLConnection)
            ?: throw UpdateException("不支持的更新地址")
        // Bytes left by an earlier attempt set the resume offset.
        var downloadedLength = if (targetFile.isFile) targetFile.length() else 0L
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        // Redirects are followed, which is why the final URL is checked again once the response
        // (after any redirects) has arrived.
        connection.instanceFollowRedirects = true
        connection.requestMethod = "GET"
        if (downloadedLength > 0L) {
            // For 1,000 bytes on disk this sends bytes=1000-.
            connection.setRequestProperty("Range", "bytes=$downloadedLength-")
        }
        try {
            connection.connect()
            val statusCode = connection.responseCode
            val finalUrl = connection.url.toString()
            if (!com.blankj.utilcode.util.b.i(finalUrl)) {
                throw UpdateException("不支持重定向到非安全更新地址")
            }
            // A 206 must start exactly at the local length: Content-Range bytes 1000-4999/5000
            // parses to 1000; anything else throws IllegalStateException and the attempt is
            // retried.
            if (statusCode == 206 && downloadedLength > 0L) {
                val contentRange = connection.getHeaderField("Content-Range") ?: ""
                val rangeStart = contentRange.substringAfter("bytes ").substringBefore("-").toLongOrNull()
                if (rangeStart == null || rangeStart != downloadedLength) {
                    throw IllegalStateException("续传校验失败，重试中")
                }
            } else {
                // 416 with a partial file means the server rejects the offset; reported as not
                // retryable.
                if (statusCode == 416 && downloadedLength > 0L) {
                    throw UpdateException("安装包校验失败，请重新下载")
                }
                // Remaining client errors are treated as permanent.
                if (statusCode in 400..499) {
                    throw UpdateException("更新包地址失效（$statusCode），请稍后重试")
                }
                // Server errors and other non-2xx codes stay retryable.
                if (statusCode !in 200..299) {
                    throw IllegalStateException("更新下载失败（$statusCode），请稍后重试")
                }
            }
            // A plain 200 after a range request means the whole file is coming, so the offset
            // resets and the file is overwritten instead of appended.
            val append = statusCode == 206 && downloadedLength > 0L
            if (!append) {
                downloadedLength = 0L
            }
            // A value of -1 means the length is unknown.
            val contentLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connection.contentLengthLong
            } else {
                connection.contentLength.toLong()
            }
            val contentRange = connection.getHeaderField("Content-Range")
            val startOffset = downloadedLength.coerceAtLeast(0L)
            // 没有 Content-Length 时，从 Content-Range 的 "/total" 部分取总长度
            val totalLength = if (contentLength >= 0L) {
                // Content-Length covers only the bytes sent, so the offset is added: 1000 + 4000 =
                // 5000.
                startOffset + contentLength
            } else {
                val slashIndex = contentRange?.indexOf('/') ?: -1
                if (slashIndex >= 0) {
                    val totalText = contentRange!!.substring(slashIndex + 1).trim()
                    if (totalText.isNotEmpty() && totalText != "*") {
                        val total = totalText.toLongOrNull()
                        // A missing, non-numeric, zero or below-offset total becomes -1, meaning
                        // unknown.
                        if (total != null && total > 0L && total >= startOffset) total else -1L
                    } else {
                        -1L
                    }
                } else {
                    -1L
                }
            }
            // An unknown total of -1 passes here; the running count inside the loop still enforces
            // the cap.
            if (totalLength > MAX_APK_SIZE_BYTES) {
                throw UpdateException("更新包大小异常，请稍后重试")
            }
            // With an unknown total the remainder is 0 and the space check below is skipped.
            val remainingLength = if (totalLength > 0L) totalLength - downloadedLength else 0L
            val usableSpace = targetFile.parentFile?.usableSpace ?: 0L
            // Requires 16 MiB spare on top of the bytes still to come.
            if (remainingLength > 0L && usableSpace < remainingLength + MIN_FREE_SPACE_BYTES) {
                throw UpdateException("存储空间不足，请清理后重试")
            }
            connection.inputStream.use { inputStream ->
                FileOutputStream(targetFile, append).use { outputStream ->
                    val buffer = ByteArray(8192)
                    var lastPercent = -1
                    var lastReportTime = 0L
                    while (true) {
                        // Checks cancellation before each blocking read, so cancelling the job
                        // stops the loop between 8 KiB chunks.
                        currentCoroutineContext().ensureActive()
                        val readCount = inputStream.read(buffer)
                        if (readCount == -1) {
                            break
                        }
                        outputStream.write(buffer, 0, readCount)
                        // Counts from the resume offset, so this tracks the whole file length, not
                        // just this response.
                        downloadedLength += readCount.toLong()
                        if (downloadedLength > MAX_APK_SIZE_BYTES) {
                            throw UpdateException("更新包大小异常，请稍后重试")
                        }
                        // 2,500 of 5,000 bytes gives 50; with an unknown total the value stays 0
                        // throughout.
                        val percent = if (totalLength > 0L) {
                            (100 * downloadedLength / totalLength).toInt()
                        } else {
                            0
                        }
                        val now = SystemClock.elapsedRealtime()
                        // 限制回调频率，避免频繁刷新界面
                        if (percent != lastPercent && (now - lastReportTime >= 80L || percent >= 100)) {
                            progressCallback(percent)
                            lastPercent = percent
                            lastReportTime = now
                        }
                    }
                    outputStream.flush()
                }
            }
            // && binds before ||: fails on an empty result, or when a known total differs from the
            // bytes written; the IllegalStateException sends it back through the retry loop.
            if (downloadedLength <= 0L || totalLength > 0L && downloadedLength != totalLength) {
                throw IllegalStateException("更新包下载不完整，重试中")
            }
            // Sent once more on success, since throttling may have skipped the last report.
            progressCallback(100)
        } finally {
            // Runs on success and failure alike.
            connection.disconnect()
        }
    }

    /**
     * 切换到下载进度视图。
     */
    private fun showProgressState() {
        // Resets the displayed progress to 0% each time the view is shown.
        with(dialogBinding) {
            changelogContainer.visibility = View.VISIBLE
            actionContainer.visibility = View.GONE
            statusText.text = "下载中"
            sizeText.text = "正在下载更新包，请稍等"
            speedText.text = "正在下载最新安装包"
            percentText.text = "0%"
            progressBar.progress = 0
        }
    }

    /**
     * 切换到“立即升级”的默认操作状态。
     */
    private fun showReadyState() {
        with(dialogBinding) {
            changelogContainer.visibility = View.GONE
            actionContainer.visibility = View.VISIBLE
            confirmButton.isEnabled = true
            confirmButton.text = "立即升级"
            versionText.visibility = View.VISIBLE
        }
    }

    /**
     * 弹出简短提示。
     */
    internal fun showToast(message: String) {
        val context = fragment.context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 记录已下载安装包的最小特征，用于后续一致性判定。
     */
    internal fun readApkInfo(apkFile: File): DownloadedApkFingerprint? {
        // Only metadata is read, never the contents, so this is cheap enough to call on every
        // refresh.
        if (!apkFile.exists() || !apkFile.isFile || apkFile.length() <= 0L) return null
        return DownloadedApkFingerprint(
            apkFile.length(),
            apkFile.lastModified()
        )
    }

    /**
     * 将失败原因统一包装成安装包错误消息。
     */
    private fun invalid(message: String): ApkValidationResult {
        // Every failure message gets the same prefix, so callers can show it unchanged.
        return ApkValidationResult(isUsable = false, errorMessage = "安装包校验失败：$message")
    }

    /**
     * 返回本次更新对应的线上版本标识，供自动安装交接链使用。
     */
    private fun getTargetVersion(): String {
        // Both candidates are trimmed; unlike getDownloadedApkFile there is no character
        // replacement and no latest fallback, so the result can be blank.
        return appConfig.latestVersionCode.trim().ifBlank { appConfig.latestVersion.trim() }
    }

    /**
     * 比较两个 [PackageInfo] 的签名是否一致。
     *
     * API 28+ 优先使用 signingInfo：单签名者时比较签名历史是否有交集（支持签名轮换），
     * 多签名者时要求签名集合完全一致；低版本或签名不可用时回退到 signatures 字段。
     * 仍无法取得签名时返回 [SIGNATURE_UNKNOWN]。
     *
     * @return [SIGNATURE_MATCH]、[SIGNATURE_MISMATCH] 或 [SIGNATURE_UNKNOWN]
     */
    private fun compareSignatures(current: PackageInfo, incoming: PackageInfo): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val currentInfo = current.signingInfo
            val incomingInfo = incoming.signingInfo
            if (currentInfo != null && incomingInfo != null) {
                // History is compared only when both sides have a single signer; a rotated key
                // still matches if any past certificate is shared.
                val singleSigner = !currentInfo.hasMultipleSigners() && !incomingInfo.hasMultipleSigners()
                val currentSet: Set<String>
                val incomingSet: Set<String>
                if (singleSigner) {
                    currentSet = signatureHashes(currentInfo.signingCertificateHistory)
                    incomingSet = signatureHashes(incomingInfo.signingCertificateHistory)
                } else {
                    currentSet = signatureHashes(currentInfo.apkContentsSigners)
                    incomingSet = signatureHashes(incomingInfo.apkContentsSigners)
                }
                // If either set is empty, control falls through to the legacy signatures
                // comparison.
                if (currentSet.isNotEmpty() && incomingSet.isNotEmpty()) {
                    val matched = if (singleSigner) {
                        currentSet.intersect(incomingSet).isNotEmpty()
                    } else {
                        currentSet == incomingSet
                    }
                    return if (matched) SIGNATURE_MATCH else SIGNATURE_MISMATCH
                }
            }
        }
        // The legacy path requires identical sets; an empty side gives SIGNATURE_UNKNOWN.
        val currentSet = signatureHashes(current.signatures)
        val incomingSet = signatureHashes(incoming.signatures)
        return if (currentSet.isNotEmpty() && incomingSet.isNotEmpty()) {
            if (currentSet == incomingSet) SIGNATURE_MATCH else SIGNATURE_MISMATCH
        } else {
            SIGNATURE_UNKNOWN
        }
    }

    /**
     * 只有挂起记录的版本、安装包路径一致且记录未过期时，才从磁盘恢复自动安装意图；
     * 过期或版本不符的记录会被清除。
     */
    internal fun restorePendingInstall(): Boolean {
        val now = System.currentTimeMillis()
        // A missing key, broken JSON or preference error all give a null record.
        val record = runCatching {
            AppPreferences.getStringOrNull(PENDING_AUTO_INSTALL_KEY)?.let { json ->
                try {
                    AppPreferences.gson().fromJson(json, PendingUpdateAutoInstallRecord::class.java)
                } catch (error: Exception) {
                    null
                }
            }
        }.getOrNull()
        if (record != null) {
            val expectedVersionCode = getTargetVersion()
            val apkPath = getDownloadedApkFile().absolutePath.trim()
            val savedAt = record.timestampMs
            // Saved five minutes ago gives 300,000 ms, inside the accepted window of -60,000 to
            // 600,000.
            val elapsed = now - savedAt
            // 允许 1 分钟的时钟回拨，记录 10 分钟内有效
            val matchesCurrentUpdate = apkPath.isNotEmpty() &&
                record.apkAbsolutePath == apkPath &&
                record.targetVersionCode.trim() == expectedVersionCode.trim() &&
                savedAt > 0L && elapsed >= -60_000L && elapsed <= 600_000L
            if (matchesCurrentUpdate) {
                autoInstallPending = true
                return true
            }
            // Only undated, expired or wrong-version records are deleted; one with the same
            // version but a different path is kept.
            if (savedAt <= 0L || now - savedAt > 600_000L || record.targetVersionCode.trim() != getTargetVersion()) {
                runCatching { AppPreferences.remove(PENDING_AUTO_INSTALL_KEY) }
            }
        }
        // With no matching record, the in-memory flag decides, so a request saved during this
        // instance still counts.
        return autoInstallPending
    }

    companion object {
        private const val PENDING_AUTO_INSTALL_KEY = "pending_update_auto_install"
        /**
         * 536,870,912 bytes.
         */
        private const val MAX_APK_SIZE_BYTES = 512L * 1024 * 1024
        /**
         * 16,777,216 bytes.
         */
        private const val MIN_FREE_SPACE_BYTES = 16L * 1024 * 1024
        private const val MAX_DOWNLOAD_ATTEMPTS = 4

        /**
         * Results of compareSignatures.
         */
        const val SIGNATURE_MATCH = 1
        const val SIGNATURE_MISMATCH = 2
        const val SIGNATURE_UNKNOWN = 3

        /**
         * Values held by dialogState.
         */
        const val STATE_UPGRADE = 1
        const val STATE_INSTALL = 2
        const val STATE_GRANT_PERMISSION = 3
    }
}
