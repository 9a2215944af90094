/*
 * Puts one download progress report on the update dialog: the progress views instead of the
 * buttons, the bar and the percentage (clamped to 0..100), and a finished text at 100.
 */
package com.dornenor.feature.home

internal class DownloadProgressUpdater(
    private val controller: AppUpdateController,
    private val progress: Int
) {
    operator fun invoke() {
        val binding = controller.dialogBinding
        binding.actionContainer.visibility = android.view.View.GONE
        binding.changelogContainer.visibility = android.view.View.VISIBLE
        binding.statusText.text = "下载中"
        binding.sizeText.text = "正在下载更新包，请稍等"
        // This check uses the raw value, so any progress of 100 or more reads as finished.
        binding.speedText.text = if (progress >= 100) {
            "安装包已下载完成，准备开始安装"
        } else {
            "正在下载最新安装包"
        }
        binding.progressBar.progress = progress.coerceIn(0, 100)
        binding.percentText.text = "${progress.coerceIn(0, 100)}%"
    }
}
