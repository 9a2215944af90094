/*
 * Answers whether a package is installed by asking the fragment's context; requireContext throws
 * if the fragment is detached.
 */
package com.dornenor.feature.speed

import com.dornenor.core.extensions.isPackageInstalled

internal class AppInfoLoader(
    private val fragment: SpeedListFragment,
) {
    operator fun invoke(packageName: String): Boolean {
        return fragment.requireContext().packageManager.isPackageInstalled(packageName)
    }
}
