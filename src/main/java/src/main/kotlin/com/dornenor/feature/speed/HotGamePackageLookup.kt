/*
 * Passes a package name to the adapter's click debouncer, together with an icon loader bound to
 * this view holder.
 */
package com.dornenor.feature.speed

class HotGamePackageLookup(
    private val adapter: HotGameAdapter,
    private val holder: HotGameAdapter.ViewHolder
) : (String) -> Any? {
    override fun invoke(packageName: String): Any? =
        adapter.clickDebouncer.submit(packageName, HotGameIconLoader(holder))
}
