/*
 * Same installed-package check as the holder version, but uses the fragment's context;
 * requireContext throws if the fragment is not attached.
 */
package com.dornenor.feature.home

import com.dornenor.core.extensions.isPackageInstalled

internal class FragmentAppLabelLookup(
    private val fragment: HomeFragment,
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean {
        return fragment.requireContext().packageManager.isPackageInstalled(packageName)
    }
}
