/*
 * Suspending wrapper that calls coordinator.prefetchConfig with false and returns its result.
 */
package com.dornenor.speedclient

class PrefetchConfigContinuation(
    private val coordinator: StartupPrefetchCoordinator
) {

    suspend fun run() = coordinator.prefetchConfig(false)
}
