/*
 * Exposes a file's usable space, in bytes, as a plain function value.
 */
package com.dornenor.feature.float_.translate

import java.io.File

internal object UsableSpaceFunction : Function1<File, Long> {
    override fun invoke(file: File): Long = file.usableSpace
}
