/*
 * Builds a new OcrModelStore on every call, rooted at filesDir/ocr_models and using
 * OcrCdnUrlProvider for its base URL.
 */
package com.dornenor.feature.float_.translate

import java.io.File

internal class OcrModelStoreProvider(private val app: TranslateCoordinator) : () -> OcrModelStore {
    override fun invoke(): OcrModelStore = OcrModelStore(File(app.context.filesDir, "ocr_models"), OcrCdnUrlProvider)
}
