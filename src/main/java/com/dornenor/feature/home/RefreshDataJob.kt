/*
 * Refreshes the home view model's state. It marks loading, runs config-then-fallback-games, ads
 * and banners concurrently, and persists game lists only if all succeed. It always clears loading
 * at the end, keeping any existing error or adding one when both game lists are empty.
 */
package com.dornenor.feature.home

import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class RefreshDataJob(
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        val stateFlow = viewModel.uiState
        stateFlow.value = stateFlow.value.copy(isLoading = true, errorMessage = null)
        try {
            coroutineScope {
                val configJob = async {
                    viewModel.loadConfig()
                    viewModel.loadFallbackGamesIfNeeded()
                }
                val adsDeferred = async { viewModel.loadAds() }
                val bannerDeferred = async { viewModel.loadBanners() }

                // A failing child cancels the scope and rethrows here, so persistGameLists is
                // skipped.
                configJob.join()
                adsDeferred.await()
                bannerDeferred.await()
            }
            viewModel.persistGameLists()
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            stateFlow.value = stateFlow.value.copy(
                errorMessage = "刷新失败，已保留当前内容"
            )
        } finally {
            // Keep an existing error; otherwise report one only when there is nothing to show
            val current = stateFlow.value
            // For example, a successful refresh with both lists empty still ends with the network
            // error text.
            stateFlow.value = current.copy(
                isLoading = false,
                errorMessage = current.errorMessage ?: if (current.topGames.isEmpty() && current.bottomGames.isEmpty()) {
                    "刷新失败，请检查网络后重试"
                } else null
            )
        }
    }
}
