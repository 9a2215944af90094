/*
 * Checks whether a package is installed by requesting its package info, using the flags-object
 * overload on API 33 and newer and the int overload before that.
 */
package com.dornenor.core.extensions

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.dornenor.core.security.LogRedactor

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    // Blank names return false without querying the package manager.
    if (packageName.isBlank()) return false
    return runCatching { getPackageInfoOrThrow(packageName) }
        .onFailure {
            // A missing package is the expected negative result; any other failure goes to
            // maskException and still yields false.
            if (it !is PackageManager.NameNotFoundException) {
                LogRedactor.maskException(it)
            }
        }
        .isSuccess
}

fun PackageManager.getPackageInfoOrThrow(packageName: String): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(0),
        )
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, 0)
    }
}
