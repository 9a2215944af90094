/*
 * Launches the game detail screen for the acceleration state the main activity reports, or hides
 * and stops the floating bar when there is no state. The state is queried on the IO dispatcher,
 * and the view and activity work resumes in the caller's context.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View
import com.dornenor.domain.util.GameSnapshotUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FloatingBarLaunchCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        // Query the snapshot off the main thread.
        val snapshot = withContext(Dispatchers.IO) {
            FloatingBarSnapshotCoroutine(activity).invoke()
        }
        // With no acceleration state, the bar is hidden, its visible flag is cleared to match, and
        // it is stopped.
        if (snapshot == null) {
            activity.floatingBar.visibility = View.GONE
            activity.floatingBarVisible = false
            activity.stopFloatingBar()
            return
        }
        val intent = Intent().setClassName(activity, "com.dornenor.feature.speed.GameDetailActivity").putExtra("game_id", snapshot.gameId)
        // Area, method and the full snapshot are added only when a game snapshot exists; otherwise
        // the screen gets just the game id.
        snapshot.gameSnapshot?.let {
            intent.putExtra("selected_area_id", snapshot.selectedAreaId)
            intent.putExtra("selected_acc_method_id", snapshot.selectedMethodId)
            GameSnapshotUtils.putGameSnapshot(intent, it)
        }
        activity.startActivity(intent)
    }

    private class FloatingBarSnapshotCoroutine(private val activity: MainActivity) {
        suspend operator fun invoke() = activity.queryAccelerationState()
    }
}
