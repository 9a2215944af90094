/*
 * Runs one refresh of the home screen: sets the loading flag, merges cached state, then starts
 * config init, ad refresh and banner refresh as sibling coroutines and waits for all three. Its
 * outcome (persisting the cache, setting dataLoaded, writing an error, clearing isLoading and
 * releasing refreshJob) is applied only while requestId still equals model.refreshVersion, so a
 * newer refresh stays in charge.
 */
package com.dornenor.feature.home

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Loads config, ads and banners in parallel; only the request matching the current refresh version updates the state.
class LoadDataCoroutine(private val model: HomeViewModel, private val requestId: Long, private val runningJobRef: Ref.ObjectRef<Job?>) {

    suspend fun invoke() {
        model.mutableState.value = model.mutableState.value.copy(isLoading = true, errorMessage = null)
        try {
            model.mergeCachedState()
            // If any child throws, coroutineScope cancels the other two and rethrows, so a single
            // failure reaches the Exception catch below.
            coroutineScope {
                val initConfigJob = launch {
                    model.initConfig()
                }
                val adsJob = launch {
                    model.loadAdsIfNeeded()
                }
                val bannersJob = launch {
                    model.loadBannersIfNeeded()
                }
                initConfigJob.join()
                adsJob.join()
                bannersJob.join()
            }

            if (requestId == model.refreshVersion) {
                model.persistCachedState()
                model.dataLoaded = true
            }
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled refresh ends as cancelled instead of showing the load
            // error.
            throw e
        } catch (e: Exception) {
            if (requestId == model.refreshVersion) {
                model.mutableState.value = model.mutableState.value.copy(errorMessage = "内容加载失败，请检查网络后重试")
            }
        } finally {
            if (requestId == model.refreshVersion) {
                // A run that ends before launch returns has no handle yet; the fragment stores
                // no finished job, so there is nothing to clear. Cleared only if refreshJob still
                // points at this run's job, so a job started since then is kept.
                val completedJob = runningJobRef.element
                if (completedJob != null && model.refreshJob === completedJob) {
                    model.refreshJob = null
                }
                model.mutableState.value = model.mutableState.value.copy(
                    isLoading = false,
                    errorMessage = model.mutableState.value.errorMessage ?: if (model.mutableState.value.topGames.isEmpty() && model.mutableState.value.bottomGames.isEmpty()) {
                        "内容加载失败，请检查网络后重试"
                    } else {
                        null
                    }
                )
            }
        }
    }
}
