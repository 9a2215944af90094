/*
 * Checks whether an app is installed, using the package manager from the context of the holder's
 * root view.
 */
package com.dornenor.speedclient

import com.dornenor.core.extensions.isPackageInstalled

class PackageInfoLookup(private val holder: GameLibraryHotGameAdapter.ViewHolder) : kotlin.Function1<String, Boolean> {
    override fun invoke(packageName: String): Boolean {
        val context = holder.binding.root.context
        return context.packageManager.isPackageInstalled(packageName)
    }
}
