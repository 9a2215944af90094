/*
 * Launches the game detail screen with a fixed game id and auto-start set, but only while the
 * fragment is attached. A failed launch shows a short toast.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.widget.Toast

internal class OpenGameDetailAction(
    private val fragment: SpeedListFragment
) : () -> Unit {

    override fun invoke() {
        if (!fragment.isAdded || fragment.context == null) {
            return
        }
        val context = fragment.context ?: return
        if (!fragment.isAdded) return
        // runCatching catches an exception thrown by startActivity, such as no matching activity,
        // and turns it into the toast.
        runCatching {
            fragment.startActivity(
                Intent()
                    .setClassName(context, "com.dornenor.feature.speed.GameDetailActivity")
                    .putExtra("game_id", "1848")
                    .putExtra("auto_start_acceleration", true)
            )
        }.onFailure {
            Toast.makeText(
                context,
                "\u65e0\u6cd5\u6253\u5f00\u52a0\u901f\u9875",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
