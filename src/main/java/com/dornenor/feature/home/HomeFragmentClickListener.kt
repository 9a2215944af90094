/*
 * Handles a view click by setting the home fragment's tab selection to index 1.
 */
package com.dornenor.feature.home

import android.view.View

class HomeFragmentClickListener(private val fragment: HomeFragment) : (View) -> Unit {

    override fun invoke(v: View) {
        val gameName = HomeFragment.pendingGameName
        fragment.updateTabSelection(1)
    }

}
