/*
 * Reports whether a package is installed by asking the PackageManager, reached through the grid
 * item's root view context, on every call.
 */
package com.dornenor.feature.home

import com.dornenor.core.extensions.isPackageInstalled

/**
 * 通过列表项所在的 Context 查询本地安装包（网格列表）。
 */
class GridItemAppInfoLookup(
    private val holder: GameGridAdapter.ViewHolder
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean =
        holder.binding.root.context.packageManager.isPackageInstalled(packageName)
}
