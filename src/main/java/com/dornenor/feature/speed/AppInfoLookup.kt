/*
 * Adapts a package-installed check into a string predicate, using the package manager from the
 * view holder's context.
 */
package com.dornenor.feature.speed

import com.dornenor.core.extensions.isPackageInstalled

class AppInfoLookup(
    private val holder: SpeedListAdapter.ViewHolder
) : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return holder.binding.root.context.packageManager.isPackageInstalled(it)
    }
}
