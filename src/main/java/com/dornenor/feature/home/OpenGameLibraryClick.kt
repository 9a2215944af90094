/*
 * Opens the game library activity by class name, with SearchIntentInitializer putting it in search
 * mode.
 */
package com.dornenor.feature.home

import android.view.View

internal class OpenGameLibraryClick(
    private val fragment: HomeFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.startActivityByName(
            "com.dornenor.speedclient.GameLibraryActivity",
            SearchIntentInitializer
        )
    }
}
