/*
 * Answers whether a package is installed, passing the name to the adapter's refreshThrottle with a
 * package manager lookup through the holder's context.
 */
package com.dornenor.feature.home

import com.dornenor.core.extensions.isPackageInstalled

class PackageLookupCallback(
    private val adapter: GameGridAdapter,
    private val holder: GameGridAdapter.ViewHolder
) : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        return adapter.refreshThrottle.getOrCompute(name) { pn ->
            holder.binding.root.context.packageManager.isPackageInstalled(pn)
        }
    }
}
