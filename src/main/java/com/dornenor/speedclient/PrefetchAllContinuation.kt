/*
 * Starts the startup prefetch steps at the same time in the caller's scope, then suspends until
 * all of them finish. Each step runs through runIsolatedPrefetchStep with a label and the
 * coordinator's failure logger. The ranks step waits for the config step to finish first.
 * forceRefresh goes unchanged to every coordinator call.
 */
package com.dornenor.speedclient

import com.dornenor.core.preference.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.prefetchAll(
    coordinator: StartupPrefetchCoordinator,
    forceRefresh: Boolean
) {
    val userInfoJob = async {
        runIsolatedPrefetchStep("userInfo", coordinator::logUnexpectedPrefetchFailure) {
            // User info is fetched only when the stored session id is not blank; otherwise this
            // step finishes doing nothing.
            if (AppPreferences.getSessionId().isNotBlank()) {
                coordinator.prefetchUserInfo(forceRefresh)
            }
        }
    }
    val configJob = async {
        runIsolatedPrefetchStep("config", coordinator::logUnexpectedPrefetchFailure) {
            coordinator.prefetchConfig(forceRefresh)
        }
    }
    val ranksJob = async {
        // Ranks start only after the config step has finished.
        configJob.await()
        runIsolatedPrefetchStep("ranks", coordinator::logUnexpectedPrefetchFailure) {
            coordinator.prefetchRanks(forceRefresh)
        }
    }
    val adsJob = async {
        runIsolatedPrefetchStep("ads", coordinator::logUnexpectedPrefetchFailure) {
            coordinator.prefetchAds(forceRefresh)
        }
    }
    val bannersJob = async {
        runIsolatedPrefetchStep("banners", coordinator::logUnexpectedPrefetchFailure) {
            coordinator.prefetchBanners(forceRefresh)
        }
    }
    val gamesJob = async {
        runIsolatedPrefetchStep("allGames", coordinator::logUnexpectedPrefetchFailure) {
            coordinator.prefetchAllGames(forceRefresh)
        }
    }
    val serverDirectoryJob = async {
        runIsolatedPrefetchStep("serverDirectory", coordinator::logUnexpectedPrefetchFailure) {
            // The session id is read again here when this step runs, so it is checked separately
            // from the user info step.
            if (AppPreferences.getSessionId().isNotBlank()) {
                coordinator.prefetchServerDirectory(forceRefresh)
            }
        }
    }

    // This returns only after every step's job has completed.
    awaitAll(
        userInfoJob,
        configJob,
        ranksJob,
        adsJob,
        bannersJob,
        gamesJob,
        serverDirectoryJob
    )
}
