/*
 * Passes a package name to the adapter's refreshThrottle, together with an installed check bound
 * to this view holder.
 */
package com.dornenor.feature.home

internal class BindPackageLambda(
    private val adapter: GameListAdapter,
    private val holder: GameListAdapter.ViewHolder,
) : (String) -> Any {
    override fun invoke(packageName: String): Any {
        return adapter.refreshThrottle.execute(packageName, AppLabelLookup(holder))
    }
}
