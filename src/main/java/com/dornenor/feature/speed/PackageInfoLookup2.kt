/*
 * Reports whether a package is installed, using the package manager of the view holder root's
 * context.
 */
package com.dornenor.feature.speed

import com.dornenor.core.extensions.isPackageInstalled

class PackageInfoLookup2(
    val vh: SpeedListAdapter.ViewHolder
) : (String) -> Boolean {
    override fun invoke(pkg: String) =
        vh.binding.root.context.packageManager.isPackageInstalled(pkg)
}
