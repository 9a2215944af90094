/*
 * Looks up package info with flags 0 through whichever getPackageInfo overload the running SDK
 * supports, and builds an installed check on that lookup, where any exception from the lookup
 * counts as not installed.
 */
package com.dornenor.core.extensions

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.dornenor.core.security.LogRedactor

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

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    // A blank name short-circuits to false without querying PackageManager.
    if (packageName.isBlank()) return false
    // Only NameNotFoundException stays silent; every other failure is logged but still yields
    // false.
    return runCatching { getPackageInfo(packageName) }
        .onFailure { throwable ->
            // NameNotFoundException 表示包不存在；其他异常记录日志辅助排查。
            if (throwable !is PackageManager.NameNotFoundException) {
                LogRedactor.log("l") {
                    "PackageManager.getPackageInfo(\"$packageName\") failed unexpectedly " +
                        "(${throwable::class.java.name}): ${throwable.message}"
                }
            }
        }
        .isSuccess
}
