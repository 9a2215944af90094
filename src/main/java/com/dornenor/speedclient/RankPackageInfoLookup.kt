/*
 * Wraps the activity's package manager as a predicate telling whether the named package is
 * installed.
 */
package com.dornenor.speedclient

import com.dornenor.core.extensions.isPackageInstalled

internal class RankPackageInfoLookup(
    private val activity: RankActivity,
) : (String) -> Boolean {
    override fun invoke(packageName: String): Boolean {
        return activity.packageManager.isPackageInstalled(packageName)
    }
}
