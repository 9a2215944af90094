/*
 * Runs the startup prefetch steps as concurrent coroutines in the caller's scope. Each step goes
 * through runIsolatedPrefetchStep with a label and the coordinator's failure logger. Only ranks is
 * ordered, starting after config's job finishes. forceRefresh reaches every coordinator call
 * except prefetchTools.
 */
package com.dornenor.speedclient

import com.dornenor.core.preference.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class PrefetchCoroutine(
    private val coordinator: StartupPrefetchCoordinator,
    private val forceRefresh: Boolean
) {
    /**
     * The jobs are children of the given scope, so cancelling that scope cancels them. awaitAll
     * rethrows the first failure from any job.
     */
    suspend fun prefetch(scope: CoroutineScope) {
        val userInfoJob = scope.async {
            runIsolatedPrefetchStep("userInfo", coordinator::logUnexpectedPrefetchFailure) {
                // 仅在已保存 Token 时预取用户信息
                if (AppPreferences.getToken().isNotBlank()) {
                    coordinator.prefetchUserInfo(forceRefresh)
                }
            }
        }
        val configJob = scope.async {
            runIsolatedPrefetchStep("config", coordinator::logUnexpectedPrefetchFailure) {
                coordinator.prefetchConfig(forceRefresh)
            }
        }
        val ranksJob = scope.async {
            // ranks 依赖 config，先等待其完成
            configJob.await()
            runIsolatedPrefetchStep("ranks", coordinator::logUnexpectedPrefetchFailure) {
                coordinator.prefetchRanks(forceRefresh)
            }
        }
        val adsJob = scope.async {
            runIsolatedPrefetchStep("ads", coordinator::logUnexpectedPrefetchFailure) {
                coordinator.prefetchAds(forceRefresh)
            }
        }
        val bannersJob = scope.async {
            runIsolatedPrefetchStep("banners", coordinator::logUnexpectedPrefetchFailure) {
                coordinator.prefetchBanners(forceRefresh)
            }
        }
        val gamesJob = scope.async {
            runIsolatedPrefetchStep("allGames", coordinator::logUnexpectedPrefetchFailure) {
                coordinator.prefetchAllGames(forceRefresh)
            }
        }
        val serversJob = scope.async {
            runIsolatedPrefetchStep("serverDirectory", coordinator::logUnexpectedPrefetchFailure) {
                // 仅在已保存 Token 时预取服务器目录
                if (AppPreferences.getToken().isNotBlank()) {
                    coordinator.prefetchServerDirectory(forceRefresh)
                }
            }
        }
        val toolsJob = scope.async {
            runIsolatedPrefetchStep("tools", coordinator::logUnexpectedPrefetchFailure) {
                coordinator.prefetchTools()
            }
        }
        // Every job already started when it was created, so this list order only affects waiting,
        // not execution order.
        listOf(
            userInfoJob,
            configJob,
            ranksJob,
            adsJob,
            bannersJob,
            gamesJob,
            serversJob,
            toolsJob
        ).awaitAll()
    }
}
