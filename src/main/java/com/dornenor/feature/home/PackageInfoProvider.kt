/*
 * Reports whether a package name is installed, using isPackageInstalled on the context's
 * PackageManager.
 */
package com.dornenor.feature.home

import android.content.Context
import com.dornenor.core.extensions.isPackageInstalled

internal class PackageInfoProvider(private val ctx: Context) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean = ctx.packageManager.isPackageInstalled(packageName)
}
