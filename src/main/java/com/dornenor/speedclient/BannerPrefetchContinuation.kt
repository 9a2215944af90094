/*
 * A suspending callable that forwards the forceRefresh flag to the coordinator's prefetchBanners.
 */
package com.dornenor.speedclient

class BannerPrefetchContinuation(
    private val coordinator: StartupPrefetchCoordinator
) {
    suspend operator fun invoke(forceRefresh: Boolean) = coordinator.prefetchBanners(forceRefresh)
}
