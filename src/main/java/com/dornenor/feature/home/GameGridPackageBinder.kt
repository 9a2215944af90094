/*
 * Per-item function that passes a package name to the grid adapter's selector, along with a new
 * lookup bound to this holder.
 */
package com.dornenor.feature.home

/**
 * 按包名把安装状态查询交给网格适配器的选择器。
 */
class GameGridPackageBinder(
    private val adapter: GameGridAdapter,
    private val holder: GameGridAdapter.ViewHolder,
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean =
        adapter.selector.isPackageAllowed(packageName, GridItemAppInfoLookup(holder))
}
