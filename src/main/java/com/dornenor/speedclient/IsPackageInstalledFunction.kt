/*
 * Reports whether an app is installed by asking the adapter's throttler, which is given
 * PackageInfoLookup as the loader.
 */
package com.dornenor.speedclient

class IsPackageInstalledFunction(private val holder: GameLibraryHotGameAdapter.ViewHolder) : kotlin.Function1<String, Boolean> {
    override fun invoke(packageName: String): Boolean {
        return holder.adapter.throttler.isPackageAllowed(packageName, PackageInfoLookup(holder))
    }
}
