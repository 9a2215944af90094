/*
 * Binds Game items into grid cards, with list diffs computed by GameDiffCallback. Each bind asks
 * AccelerationUiMapper for a card's UI state, built from the game, the current session game id and
 * an install check backed by a shared PackageCache. refreshAccelerationState is the only place
 * that id changes: it reloads the id from VpnManager and rebinds every row. Taps on a card, its
 * action text and its detail label go to the three constructor callbacks.
 */
package com.dornenor.feature.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.util.PackageCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.home.databinding.ItemGameGridBinding
import com.dornenor.feature.speed.describeSelectedArea
import com.dornenor.vpn.VpnManager

/**
 * 游戏网格适配器
 *
 * @param onItemClick 游戏项点击回调（进入游戏详情）
 * @param onAccelerateClick 游戏项加速点击回调
 * @param onDetailClick 游戏项详情点击回调
 */
class GameGridAdapter(
    internal val onItemClick: (Game) -> Unit,
    internal val onAccelerateClick: (Game) -> Unit,
    internal val onDetailClick: (Game) -> Unit
) : ListAdapter<Game, RecyclerView.ViewHolder>(GameDiffCallback()) {

    companion object {
        private val cardColors = intArrayOf(
            Color.parseColor("#3DA5FF"),
            Color.parseColor("#5AF4F8"),
            Color.parseColor("#D8A35D"),
            Color.parseColor("#FF6B8A"),
            Color.parseColor("#A66BFF")
        )
    }

    /**
     * Session game id read in refreshAccelerationState; empty until the first refresh.
     */
    private var currentGameId: String = ""
    /**
     * Install-status cache shared by all binds; cleared whenever a refresh reports acceleration
     * running.
     */
    internal val selector = PackageCache()

    fun refreshAccelerationState(isRunning: Boolean) {
        currentGameId = VpnManager.currentSessionGameIdForUi()
        if (isRunning) selector.clearCache()
        if (itemCount > 0) {
            // The non-empty payload marks a partial change, so the same holder can be rebound in
            // place; with no payload overload here, the full bind below runs.
            notifyItemRangeChanged(0, itemCount, "acceleration_state")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemGameGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = getItem(position)
        // True only for the final item of the whole list, which gets no end margin; other cards
        // get 9dp, e.g. 27px at density 3.0.
        val isLastInRow = position == itemCount - 1
        (viewHolder.binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            val targetEnd = if (isLastInRow) 0 else (9f * viewHolder.binding.root.resources.displayMetrics.density).toInt()
            // Layout params are reassigned only on a real change, since setting them requests a
            // new layout pass.
            if (lp.marginEnd != targetEnd) {
                lp.marginEnd = targetEnd
                viewHolder.binding.root.layoutParams = lp
            }
        }
        val uiState = item.buildUiStateForGame(
            currentGameId
        ) { packageName ->
            selector.isPackageAllowed(packageName, PackageInfoProvider(viewHolder.itemView.context))
        }

        viewHolder.binding.priceText.apply {
            text = item.name
            isSelected = true
        }

        // Falls back to v(item, 1) joined with ' · ', then to a fixed all-regions label when that
        // is blank too.
        val areaText = item.describeSelectedArea().ifBlank {
            com.alipay.a.b.a.v(item, 1).joinToString(" · ").ifBlank { "全区服 · 自动" }
        }

        viewHolder.binding.countText.apply {
            visibility = View.VISIBLE
            text = areaText
        }
        viewHolder.binding.tagText.visibility = if (item.isFree) View.VISIBLE else View.GONE
        // The palette index is position modulo its size: with five colors, position 7 uses 7 % 5 =
        // 2, so tints repeat every five cards.
        viewHolder.binding.divider.backgroundTintList = ColorStateList.valueOf(
            cardColors[position % cardColors.size]
        )
        // buttonStyle 2 counts as accelerating; the area selector is then hidden even if
        // requested, and exactly one of container and nameText is shown.
        val isAccelerating = uiState.buttonStyle == 2
        val shouldShowSelector = uiState.showAreaSelector && !isAccelerating
        viewHolder.binding.container.isVisible = shouldShowSelector
        viewHolder.binding.nameText.isVisible = !shouldShowSelector
        viewHolder.binding.descText.text = "加速"
        val btnText = uiState.actionText
        viewHolder.binding.nameText.text = if (isAccelerating) "● $btnText" else btnText
        viewHolder.binding.nameText.setBackgroundResource(
            if (isAccelerating) R.drawable.home_acceleration_status_bg else R.drawable.home_game_grid_action_bg
        )
        viewHolder.binding.nameText.setTextColor(
            Color.parseColor(if (isAccelerating) "#24E59E" else "#5AF4F8")
        )

        viewHolder.binding.ivIcon.loadRoundedImage(
            item.icon,
            12
        )
    }


    /**
     * Listeners are attached once per holder and read the item at tap time, so a recycled holder
     * reports the game it now shows.
     */
    inner class ViewHolder(
        val binding: ItemGameGridBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // NO_POSITION appears while the item is being removed or positions are recomputed;
                // the tap is dropped instead of reading a stale index.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick(getItem(bindingAdapterPosition))
            }
            binding.nameText.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onAccelerateClick(getItem(bindingAdapterPosition))
            }
            binding.descText.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onDetailClick(getItem(bindingAdapterPosition))
            }
            binding.frame.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick(getItem(bindingAdapterPosition))
            }
        }
    }
}
