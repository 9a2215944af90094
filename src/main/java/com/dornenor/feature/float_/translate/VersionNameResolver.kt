/*
 * Reads the app's own version name from the package manager, returning an empty string when it is
 * absent or the lookup fails.
 */
package com.dornenor.feature.float_.translate

class VersionNameResolver(private val coordinator: TranslateCoordinator) : () -> String {
    override operator fun invoke(): String = runCatching {
        coordinator.context.packageManager.getPackageInfo(coordinator.context.packageName, 0).versionName ?: ""
    }.getOrDefault("")
}
