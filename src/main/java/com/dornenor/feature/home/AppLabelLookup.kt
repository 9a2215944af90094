/*
 * Wraps a view holder as a package-name check that returns isPackageInstalled from the package
 * manager of the holder's root view context.
 */
package com.dornenor.feature.home

import com.dornenor.core.extensions.isPackageInstalled

internal class AppLabelLookup(
    private val holder: GameListAdapter.ViewHolder,
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean {
        val packageManager = holder.binding.root.context.packageManager
        return packageManager.isPackageInstalled(packageName)
    }
}
