/*
 * Binds game-library rows built from LibraryItem entries, deriving each row's labels and buttons
 * from the AccelerationUiMapper state and a process-match check. A state with buttonStyle 2 is
 * treated as the accelerating case and switches the status line, action text and colours. Every
 * position reports view type 1 and always gets a GameViewHolder, and only GameItem entries are
 * bound. updateAccelerationState pulls the current session game id from VpnManager and rebinds all
 * rows, so it must run whenever the session changes.
 */
package com.dornenor.speedclient

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.util.PackageCache
import com.dornenor.domain.model.Game
import com.dornenor.core.ui.ClickHandler
import com.dornenor.domain.util.anyProcessMatches
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.speed.describeSelectedArea
import com.dornenor.speedclient.databinding.ItemGameLibraryGameBinding
import com.dornenor.vpn.VpnManager
import kotlin.math.abs

class GameLibrarySectionAdapter(
    val onGameClick: (Game) -> Unit,
    val onGameAction: (Game) -> Unit,
    val onGameLongClick: (Game) -> Unit,
    val onGameDetail: (Game) -> Unit
) : ListAdapter<LibraryItem, RecyclerView.ViewHolder>(LibraryItemDiffCallback()) {
    
    val throttler = PackageCache()
    var currentGameId: String = ""

    /**
     * Stores the session id and clears the throttler's cache only when resetThrottle is true. It
     * then rebinds all rows with the "acceleration_state" payload, which reaches the plain bind
     * because the payload overload is not overridden.
     */
    fun updateAccelerationState(resetThrottle: Boolean) {
        currentGameId = VpnManager.currentSessionGameIdForUi()
        if (resetThrottle) {
            throttler.clearCache()
        }
        if (itemCount > 0) notifyItemRangeChanged(0, itemCount, "acceleration_state")
    }
    
    override fun getItemViewType(position: Int): Int {
        return 1
    }
    
    inner class GameViewHolder(val binding: ItemGameLibraryGameBinding) : RecyclerView.ViewHolder(binding.root) {
        private val customActionHits = mutableListOf<Boolean>()
        /** The adapter this holder belongs to (the install check reads its throttler). */
        val adapter: GameLibrarySectionAdapter get() = this@GameLibrarySectionAdapter

        /**
         * Listeners are attached once per holder and reused across binds. The row opens the game
         * (GameItemClickListener2 0); btnEnter and btnDownload run the download callback
         * (GameItemClickListener2 1); tvAction opens the detail when the game can start, else the
         * download (ClickHandler 9); btnAreaSelect, shown for a game with several areas, opens
         * its acceleration options (GameItemClickListener2 2).
         */
        init {
            itemView.setOnClickListener(GameItemClickListener2(this, this@GameLibrarySectionAdapter, 0))
            binding.tvAction.setOnClickListener(ClickHandler(9, this, this@GameLibrarySectionAdapter))

            binding.tvTag.setOnClickListener(com.google.android.material.snackbar.a(6, this, this@GameLibrarySectionAdapter))

            binding.btnEnter.setOnClickListener(GameItemClickListener2(this, this@GameLibrarySectionAdapter, 1))
            binding.btnDownload.setOnClickListener(GameItemClickListener2(this, this@GameLibrarySectionAdapter, 1))
            binding.btnAreaSelect.setOnClickListener(GameItemClickListener2(this, this@GameLibrarySectionAdapter, 2))
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemGameLibraryGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GameViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        
        if (item is LibraryItem.GameItem) {
            val gameHolder = holder as GameViewHolder
            val game = item.game
            val anyMatches = game.anyProcessMatches(GamePackageLookup(gameHolder))
            val buildUiStateForGame = game.buildUiStateForGame(currentGameId, GamePackageLookup(gameHolder))
            val isAccelerating = buildUiStateForGame.buttonStyle == 2
            gameHolder.binding.apply {
                tvName.text = game.name
                // Setting selected is what lets a marquee-ellipsized TextView scroll, if the
                // layout uses that ellipsize mode.
                tvName.isSelected = true

                // 免费
                tvFree.visibility = if (game.isFree) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The ready label shows only when the game is not accelerating, needs no download
                // and has at least one matching process.
                tvReady.visibility = if (isAccelerating || buildUiStateForGame.isDownloadRequired || !anyMatches) View.GONE else View.VISIBLE

                // With status S and area "A": accelerating gives "● S · A", and accelerating with
                // a blank area gives "● S". When a download is required or the area is blank, S
                // alone is shown. Otherwise the area text is shown unchanged, and a blank result
                // hides the view.
                var speedText = game.describeSelectedArea()
                val statusText = buildUiStateForGame.statusText
                if (isAccelerating && speedText.isNotBlank()) {
                    speedText = "● $statusText · $speedText"
                } else if (isAccelerating) {
                    speedText = "● $statusText"
                } else if (buildUiStateForGame.isDownloadRequired || speedText.isBlank()) {
                    speedText = statusText
                }
                tvStatus.apply {
                    text = speedText
                    setTextColor(Color.parseColor(if (isAccelerating) "#24E59E" else "#93ACC0"))
                    visibility = if (speedText.isNotBlank()) View.VISIBLE else View.GONE
                }

                // 加速
                val actionText = if (isAccelerating) "● ${buildUiStateForGame.actionText}" else buildUiStateForGame.actionText
                tvAction.apply {
                    // 自包含单态: 按钮文案/显隐/样式全部由映射层给出
                    text = actionText
                    btnDownload.visibility = if (buildUiStateForGame.showDownload) View.VISIBLE else View.GONE
                    btnAreaSelect.visibility = if (buildUiStateForGame.showAreaSelector) View.VISIBLE else View.GONE
                    visibility = if (buildUiStateForGame.showAction) View.VISIBLE else View.GONE
                    setBackgroundResource(if (isAccelerating) R.drawable.zs_bg_empty_cfa else R.drawable.zs_bg_cfa)
                    setTextColor(Color.parseColor(if (isAccelerating) "#24E59E" else "#5AF4F8"))
                }

                // 标签
                tvTag.text = "加速"
                ivBadge.visibility = View.GONE
                ivMark.visibility = View.GONE

                // 头像
                val idHash = game.id.hashCode()
                viewAvatarBg.backgroundTintList = ColorStateList.valueOf(intArrayOf(
                    0xFF3DA5FF.toInt(),
                    0xFF2FA88F.toInt(),
                    0xFFD8A35D.toInt(),
                    0xFFE84A4A.toInt(),
                    0xFF5AF4F8.toInt(),
                    0xFF8B7CFF.toInt()
                )[(if (idHash != Int.MIN_VALUE) abs(idHash) else 0) % 6])

                // 图标
                ivIcon.loadRoundedImage(game.icon, 12)
            }
        }
    }
}
