/*
 * Handles a tap on the main screen's floating bar: it builds the bar state on the IO dispatcher,
 * then on the main thread either hides the bar and cancels its jobs when there is no state, or
 * opens the game detail screen.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dornenor.domain.util.GameUtil.saveGameSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主页面悬浮栏点击：取快照后跳游戏详情页，无快照则收起悬浮栏。
 */
class MainActivityFloatingBarClick(
    private val activity: MainActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.lifecycleScope.launch {
            val state = withContext(Dispatchers.IO) {
                activity.buildFloatingBarState()
            }
            if (state == null) {
                activity.getFloatingBar().visibility = View.GONE
                activity.floatingBarVisible = false
                activity.cancelFloatingTimers()
                return@launch
            }

            val intent = Intent().apply {
                setClassName(activity, "com.dornenor.feature.speed.GameDetailActivity")
                putExtra("game_id", state.gameId)
                // The area and method extras and the saved snapshot are added only when a snapshot
                // exists; otherwise only the game id is passed.
                state.gameSnapshot?.let {
                    putExtra("selected_area_id", state.selectedAreaId)
                    putExtra("selected_acc_method_id", state.selectedMethodId)
                    saveGameSnapshot(this, it)
                }
            }
            activity.startActivity(intent)
        }
    }
}
