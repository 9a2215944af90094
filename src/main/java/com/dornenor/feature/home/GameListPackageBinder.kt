/*
 * Per-item function that passes a package name to the list adapter's selector, along with a new
 * lookup bound to this holder.
 */
package com.dornenor.feature.home

/**
 * 按包名把安装状态查询交给列表适配器的选择器。
 */
class GameListPackageBinder(
    private val adapter: GameListAdapter,
    private val holder: GameListAdapter.ViewHolder,
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean =
        adapter.selector.bind(packageName, ListItemAppInfoLookup(holder))
}
