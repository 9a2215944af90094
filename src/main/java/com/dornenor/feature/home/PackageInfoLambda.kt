/*
 * Reports whether a package is installed via the fragment's package manager. requireContext throws
 * if the fragment is detached.
 */
package com.dornenor.feature.home

import com.dornenor.core.extensions.isPackageInstalled

class PackageInfoLambda(private val fragment: HomeFragment) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean {
        return fragment.requireContext().packageManager.isPackageInstalled(packageName)
    }
}
