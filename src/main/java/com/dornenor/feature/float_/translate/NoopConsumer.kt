/*
 * Progress callback that discards every model download progress update it receives.
 */
package com.dornenor.feature.float_.translate

internal object NoopConsumer : (OcrModelStore.DownloadProgress) -> Unit {
    override fun invoke(progress: OcrModelStore.DownloadProgress) = Unit
}
