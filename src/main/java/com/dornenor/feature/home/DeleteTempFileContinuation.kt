/*
 * Deletes a file on the IO dispatcher inside NonCancellable, so the delete finishes even if the
 * caller is cancelled; any exception comes back in the Result.
 */
package com.dornenor.feature.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun deleteTempFileNonCancellable(file: File): Result<Boolean> {
    return withContext(NonCancellable) {
        withContext(Dispatchers.IO) {
            runCatching { file.delete() }
        }
    }
}
