package com.dornenor.feature.home

import com.alipay.security.mobile.module.log.d

internal class DownloadProgressUpdater(
    private val controller: UpdateDialogController,
    private val progress: Int
) {
    operator fun invoke() {
        val binding = controller.binding
        binding.secondLayout.visibility = android.view.View.GONE
        binding.fourthLayout.visibility = android.view.View.VISIBLE
        binding.textItem5.text = "下载中"
        binding.textItem3.text = "正在下载更新包，请稍等"
        // This check uses the raw value, so any progress of 100 or more reads as finished.
        binding.textItem4.text = if (progress >= 100) {
            "安装包已下载完成，准备开始安装"
        } else {
            "正在下载最新安装包"
        }
        binding.progressBar.progress = d.A(progress, 0, 100)
        binding.textItem2.text = "${d.A(progress, 0, 100)}%"
    }
}
