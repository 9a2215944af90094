/*
 * Routes clicks from several screens through one listener class: kind picks a branch, and owner
 * and payload are cast to the types that branch expects, so a mismatched pairing fails only when
 * the view is clicked. List-row branches read the holder's bindingAdapterPosition, drop the click
 * when it is NO_POSITION, and otherwise look the item up in the adapter's currentList before
 * calling the adapter's callback. Kinds 0 and 4 close a Dialog, and kind 9 chooses between an
 * action callback and a detail callback based on install state.
 */
package com.dornenor.core.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.News
import com.dornenor.feature.home.HomeBannerItem
import com.dornenor.feature.home.HomeBannerPagerAdapter
import com.dornenor.feature.mine.FeedbackActivity
import com.dornenor.feature.mine.NoticeAdapter
import com.dornenor.feature.mine.SettingsActivity
import com.dornenor.feature.speed.HotGameAdapter
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedListAdapter
import com.dornenor.speedclient.GameLibraryCategoryAdapter
import com.dornenor.speedclient.GameLibraryHotGameAdapter
import com.dornenor.speedclient.GameLibrarySectionAdapter
import com.dornenor.speedclient.GamePackageInfoLookup
import com.dornenor.speedclient.LibraryItem
import com.dornenor.speedclient.RankDisplayItem

/**
 * 按 kind 分派的通用点击监听，owner 与 payload 为各场景所需的对象。
 * (The update dialog's close button, kind 1, is not here: its UpdateDialogController exists
 * nowhere, and AppUpdateController closes its own dialog.)
 */
class ClickHandler(val kind: Int, val owner: Any?, val payload: Any?) : View.OnClickListener {

    /**
     * Puts the dialog in payload and the activity in owner under kind 4, matching the casts in
     * that branch.
     */
    constructor(dialog: Dialog, activity: SettingsActivity) : this(4, activity, dialog)

    override fun onClick(v: View) {
        when (kind) {
            // The callback runs before the dismiss; a null owner only dismisses, but payload must
            // be a Dialog.
            0 -> { (owner as (() -> Unit)?)?.invoke(); (payload as Dialog).dismiss() }
            2 -> (owner as HomeBannerPagerAdapter).onItemClick.invoke(payload as HomeBannerItem)
            3 -> (owner as NoticeAdapter.NoticeViewHolder).onClick.invoke(payload as News)
            4 -> {
                (payload as Dialog).dismiss()
                val activity = owner as SettingsActivity
                activity.settingsResultLauncher.launch(
                    Intent(activity, FeedbackActivity::class.java).putExtra("extra_launch_scene", "cancel_account")
                )
            }
            5 -> {
                val vh = owner as HotGameAdapter.ViewHolder
                val adapter = payload as HotGameAdapter
                // bindingAdapterPosition is NO_POSITION while a row is being removed or rebound,
                // and indexing currentList with it would throw, so that click is ignored.
                val position = vh.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.onGameClick.invoke(adapter.currentList[position] as Game)
                }
            }
            6 -> {
                val vh = owner as SpeedListAdapter.ViewHolder
                val adapter = payload as SpeedListAdapter
                val position = vh.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.onGameClick.invoke(adapter.currentList[position] as SpeedGame)
                }
            }
            7 -> {
                val holder = owner as GameLibraryCategoryAdapter.ViewHolder
                val adapter = payload as GameLibraryCategoryAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // This branch passes the position itself, not an item, to the callback.
                    adapter.onCategoryClick.invoke(position)
                }
            }
            8 -> {
                // Here the roles are swapped: owner is the adapter and payload is the holder.
                val adapter = owner as GameLibraryHotGameAdapter
                val holder = payload as GameLibraryHotGameAdapter.ViewHolder
                val position = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
                adapter.onGameAction.invoke(adapter.currentList[position] as Game)
            }
            9 -> {
                val holder = owner as GameLibrarySectionAdapter.GameViewHolder
                val adapter = payload as GameLibrarySectionAdapter
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val game = (adapter.currentList[position] as? LibraryItem.GameItem)?.game ?: return
                // Candidates are the non-blank process names plus a non-blank package name,
                // deduplicated; for example, processList ["a", "", "b"] with packageName "a" gives
                // ["a", "b"].
                val processNames = buildList {
                    addAll(game.processList.filter { it.isNotBlank() })
                    if (game.packageName.isNotBlank()) add(game.packageName)
                }
                    .distinct()
                // The game counts as installed if any candidate passes the adapter's throttler
                // check; any stops at the first match.
                val isInstalled = processNames.any { adapter.throttler.isPackageAllowed(it, GamePackageInfoLookup(holder)) }
                // Any notInstallStart value other than "0" runs the action even when nothing is
                // installed; with "0", an uninstalled game opens its detail callback instead.
                if (game.notInstallStart != "0" || isInstalled) {
                    adapter.onGameAction.invoke(game)
                } else {
                    adapter.onGameDetail.invoke(game)
                }
            }
            else -> {
                // Every unmatched kind lands here as a rank row: owner is an optional handler, and
                // a null handler makes the click do nothing.
                val handler = owner as ((RankDisplayItem) -> Unit)?
                val item = payload as RankDisplayItem
                handler?.invoke(item)
            }
        }
    }
}
