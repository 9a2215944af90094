/*
 * Looks up package info with flags 0 through whichever getPackageInfo overload the running SDK
 * supports (the installed check on that lookup is PackageExtensions.kt's isPackageInstalled).
 */
package com.dornenor.core.extensions

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * 包查询扩展：根据 SDK 版本合并调用 getPackageInfo(flags: Int) 和 getPackageInfo(flags: PackageInfoFlags)。
 *
 * 高版本优先调用 getPackageInfo(flags: PackageInfoFlags) 避免废弃警告；旧版回退到 getPackageInfo(flags: Int)。
 */
fun PackageManager.getPackageInfo(packageName: String): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, 0)
    }
}
