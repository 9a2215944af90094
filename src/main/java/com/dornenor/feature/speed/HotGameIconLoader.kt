/*
 * Returns whether the given package name is installed, using the package manager of the holder's
 * root view context.
 */
package com.dornenor.feature.speed

import com.dornenor.core.extensions.isPackageInstalled

class HotGameIconLoader(private val holder: HotGameAdapter.ViewHolder) : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        val packageManager = holder.binding.root.context.packageManager
        return isPackageInstalled(packageManager, it)
    }
}
