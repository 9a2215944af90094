/*
 * Reports whether a package is installed by asking the PackageManager, reached through the list
 * item's root view context, on every call.
 */
package com.dornenor.feature.home

import com.dornenor.core.extensions.isPackageInstalled

/**
 * 通过列表项所在的 Context 查询本地安装包（普通列表）。
 */
class ListItemAppInfoLookup(
    private val holder: GameListAdapter.ViewHolder
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean =
        holder.binding.root.context.packageManager.isPackageInstalled(packageName)
}
