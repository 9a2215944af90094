/*
 * Delegates an installed check for one package name to the adapter's throttler, passing a
 * PackageInfoLookup built for this holder.
 */
package com.dornenor.speedclient

/** 热门游戏 holder:封装“是否安装”检查闭包。 */
internal class HotGameInstallCheckAction(private val holder: GameLibraryHotGameAdapter.ViewHolder) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean {
        return holder.adapter.throttler.isPackageAllowed(packageName, PackageInfoLookup(holder))
    }
}
