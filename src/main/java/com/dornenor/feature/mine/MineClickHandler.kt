/*
 * Adapts a view click into MineFragment.onMineClick and ignores which view was clicked.
 */
package com.dornenor.feature.mine

import android.view.View

internal class MineClickHandler(
    private val fragment: MineFragment,
) : Function1<View, Unit> {
    override operator fun invoke(
        view: View,
    ) {
        fragment.onMineClick()
    }
}
