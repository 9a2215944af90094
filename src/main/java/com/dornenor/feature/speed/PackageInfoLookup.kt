/*
 * Predicate telling whether a package name is installed, asking the context's PackageManager on
 * every call.
 */
package com.dornenor.feature.speed

import android.content.Context
import com.dornenor.core.extensions.isPackageInstalled

class PackageInfoLookup(private val context: Context) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean =
        context.packageManager.isPackageInstalled(packageName)
}
