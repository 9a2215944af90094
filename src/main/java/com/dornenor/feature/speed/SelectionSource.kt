/*
 * Where the detail screen's first area/method choice came from (InitialDetailSelection.source):
 * the screen's own request, the speed list's saved row for the game, the selection persisted for
 * a running session, or none of them (the detail refresh then picks).
 */
package com.dornenor.feature.speed

internal enum class SelectionSource {
    REQUEST_ARGUMENTS,
    CACHED_SNAPSHOT,
    PERSISTED_SELECTION,
    REMOTE_REFRESH
}
