/*
 * Binds hot-game rows whose action, download and area buttons are driven entirely by a per-game UI
 * state built by AccelerationUiMapper. currentGameId is the session game id read from VpnManager
 * in updateAccelerationState, and it stays empty until that method runs, so it must be called for
 * rows to reflect a new session. Click listeners are attached once per holder in its init block
 * and receive the adapter and holder. Each bind recomputes the state from the game and
 * currentGameId.
 */
package com.dornenor.speedclient

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.util.PackageCache
import com.dornenor.domain.model.Game
import com.dornenor.core.ui.ClickHandler
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.float_.crosshair.MultiActionClickListener
import com.dornenor.feature.speed.describeSelectedArea
import com.dornenor.speedclient.databinding.ItemSearchHotGameBinding
import com.dornenor.vpn.VpnManager

class GameLibraryHotGameAdapter(
    val onGameDetail: (Game) -> Unit,
    val onGameAction: (Game) -> Unit,
    val onGameClick: (Game) -> Unit
) : ListAdapter<Game, GameLibraryHotGameAdapter.ViewHolder>(GameDiffCallback()) {

    var currentGameId: String = ""
    val throttler = PackageCache()

    /**
     * Refreshes the stored session id, optionally clears the throttler's cache, then rebinds every
     * row with the "acceleration_state" payload. The payload overload of onBindViewHolder is not
     * overridden, so each row goes through a full bind.
     */
    fun updateAccelerationState(resetThrottle: Boolean) {
        currentGameId = VpnManager.currentSessionGameIdForUi()
        if (resetThrottle) {
            throttler.clearCache()
        }
        if (itemCount > 0) notifyItemRangeChanged(0, itemCount, "acceleration_state")
    }

    inner class ViewHolder(val binding: ItemSearchHotGameBinding) : RecyclerView.ViewHolder(binding.root) {
        /** The adapter this holder belongs to (the install check reads its throttler). */
        val adapter: GameLibraryHotGameAdapter get() = this@GameLibraryHotGameAdapter

        init {
            itemView.setOnClickListener(GameItemClickListener(this@GameLibraryHotGameAdapter, this, 0))
            binding.tvAction.setOnClickListener(ClickHandler(8, this@GameLibraryHotGameAdapter, this))
            binding.btnAreaSelect.setOnClickListener(MultiActionClickListener(10, this@GameLibraryHotGameAdapter, this))
            binding.btnDownload.setOnClickListener(GameItemClickListener(this@GameLibraryHotGameAdapter, this, 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchHotGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = getItem(position)
        val buildUiStateForGame = game.buildUiStateForGame(currentGameId,
            HotGameInstallCheckAction(holder)
        )
        holder.binding.apply {
            tvName.text = game.name

            // 按钮区
            // 自包含单态: 按钮文案/显隐/样式全部由映射层给出
            val actionText = buildUiStateForGame.actionText
            // Inside this apply the receiver is tvAction, so the bare visibility below is
            // tvAction's, while btnDownload and btnAreaSelect resolve to the outer binding.
            tvAction.apply {
                text = actionText
                btnDownload.visibility = if (buildUiStateForGame.showDownload) View.VISIBLE else View.GONE
                btnAreaSelect.visibility = if (buildUiStateForGame.showAreaSelector) View.VISIBLE else View.GONE
                visibility = if (!buildUiStateForGame.showAction) View.GONE else View.VISIBLE
            }

            // 地区
            tvArea.text = game.describeSelectedArea()

            // 按钮样式
            tvAction.setBackgroundResource(if (buildUiStateForGame.buttonStyle == 2) R.drawable.zs_line_cfa else R.drawable.zs_bg_efe)
            tvAction.setTextColor(ContextCompat.getColor(root.context, if (buildUiStateForGame.buttonStyle == 2) R.color.white else R.color.colorPrimary))

            // 图标
            ivIcon.loadRoundedImage(game.icon, 16)
        }
    }
}
