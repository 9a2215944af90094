/*
 * Click handler that asks the home fragment to open the game library activity, with the intent set
 * up by GameLibraryIntentSetup.
 */
package com.dornenor.feature.home

import android.view.View

class GameLibraryClickListener(private val fragment: HomeFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.openActivity("com.dornenor.speedclient.GameLibraryActivity", GameLibraryIntentSetup(fragment))
    }
}
