/*
 * Opens the game detail screen for a fixed game id with automatic acceleration requested, and is
 * called as a no-argument function. The activity is named by a string, so it is only resolved at
 * runtime.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.widget.Toast

internal class GameDetailLauncher(
    private val fragment: MineFragment,
) : Function0<Unit> {
    override operator fun invoke() {
        // requireContext throws once the fragment is detached, so nothing runs unless it is added.
        if (fragment.isAdded) {
            runCatching {
                fragment.startActivity(
                    Intent()
                        .setClassName(
                            fragment.requireContext(),
                            "com.dornenor.feature.speed.GameDetailActivity",
                        )
                        .putExtra("game_id", "1848")
                        .putExtra("auto_start_acceleration", true),
                )
            }.onFailure {
                // A failed launch shows a short toast instead of crashing.
                Toast.makeText(
                    fragment.requireContext(),
                    "无法打开加速页",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
