package com.dornenor.speedclient

/**
 * Callback that ignores its string and clears GameLibraryActivity's refresh flag.
 */
object ClearLibraryFlagAction : (String) -> Unit {
    override fun invoke(value: String) {
        GameLibraryActivity.needsRefresh = false
    }
}
