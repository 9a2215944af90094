/*
 * Any click switches the fragment to the tab at index 1.
 */
package com.dornenor.feature.home

import android.view.View

class TabClickHandler(
    private val fragment: HomeFragment
) : ((View) -> Unit) {
    override fun invoke(v: View) {
        fragment.selectTab(1)
    }
}
