/*
 * Click callback that calls switchServerOrMode on the held activity and ignores the view.
 */
package com.dornenor.feature.speed

import android.view.View

class ActivityReloadLambda(
    val actRef: GameDetailActivity
) : (View) -> Unit {
    override fun invoke(v: View) {
        GameDetailActivity.switchServerOrMode(actRef)
    }
}
