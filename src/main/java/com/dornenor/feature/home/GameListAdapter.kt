/*
 * Binds Game items into list rows, with diffs from GameDiffCallback. For each row,
 * AccelerationUiMapper turns the game, the current session id and a cached install check into a UI
 * state. Each row's download, area-selector and action views follow that state's own show flags.
 * refreshAccelerationState reloads the session id from VpnManager and rebinds all rows, and must
 * be called whenever acceleration changes.
 */
package com.dornenor.feature.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.util.PackageCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.home.databinding.ItemGameListBinding
import com.dornenor.feature.speed.describeSelectedArea
import com.dornenor.vpn.VpnManager

/**
 * 游戏列表适配器
 *
 * @param onItemClick 游戏项点击回调（进入游戏详情）
 * @param onAccelerateClick 游戏项加速点击回调
 * @param onDetailClick 游戏项详情点击回调
 */
class GameListAdapter(
    private val onItemClick: (Game) -> Unit,
    internal val onAccelerateClick: (Game) -> Unit,
    private val onDetailClick: (Game) -> Unit
) : ListAdapter<Game, RecyclerView.ViewHolder>(GameDiffCallback()) {

    /**
     * Session game id from VpnManager, changed only by refreshAccelerationState; starts empty.
     */
    private var currentGameId: String = ""
    /**
     * Install-status cache reused across binds and reset when a refresh reports acceleration
     * running.
     */
    private val selector = PackageCache()

    fun refreshAccelerationState(isRunning: Boolean) {
        currentGameId = VpnManager.currentSessionGameIdForUi()
        if (isRunning) selector.clearCache()
        if (itemCount > 0) {
            // The payload flags a partial change; with no payload overload of onBindViewHolder
            // here, each row still goes through the full bind.
            notifyItemRangeChanged(0, itemCount, "acceleration_state")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemGameListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = getItem(position)
        val isLast = position == itemCount - 1
        // The lambda answers install checks per package name through the cached selector, using
        // this holder's context.
        val uiState = item.buildUiStateForGame(
            currentGameId
        ) { packageName ->
            selector.isPackageAllowed(packageName, PackageInfoProvider(viewHolder.itemView.context))
        }

        viewHolder.binding.ratingText.apply {
            text = item.name
            isSelected = true
        }

        // Fallback chain: selected area description, else v(item, 3) joined with ' · ', else the
        // trimmed description, else a fixed tagline.
        val areaText = item.describeSelectedArea().ifBlank {
            com.alipay.a.b.a.v(item, 3).joinToString(" · ").ifBlank {
                item.description.trim().ifBlank { "专线低延迟稳定加速" }
            }
        }

        viewHolder.binding.tagText.apply {
            text = areaText
            isVisible = true
        }
        // These visibilities come straight from the item and mapper flags, so download, selector
        // and action views may all show at once.
        viewHolder.binding.countText.isVisible = item.isFree
        viewHolder.binding.priceText.isVisible = uiState.showDownload
        viewHolder.binding.container.isVisible = uiState.showAreaSelector
        viewHolder.binding.nameText.isVisible = uiState.showAction
        viewHolder.binding.descText.text = "加速"
        // buttonStyle 2 counts as accelerating: the action text gets a dot prefix plus the status
        // background and its own text color.
        val isAccelerating = uiState.buttonStyle == 2
        val btnText = uiState.actionText
        viewHolder.binding.nameText.text = if (isAccelerating) "● $btnText" else btnText
        viewHolder.binding.nameText.setBackgroundResource(
            if (isAccelerating) R.drawable.home_acceleration_status_bg else R.drawable.home_game_grid_action_bg
        )
        viewHolder.binding.nameText.setTextColor(
            Color.parseColor(if (isAccelerating) "#24E59E" else "#5AF4F8")
        )
        // Only the last row of the whole list hides its divider; isInvisible keeps the view's
        // space, so row heights stay equal.
        viewHolder.binding.divider.isInvisible = isLast

        viewHolder.binding.ivIcon.loadRoundedImage(
            item.icon,
            12
        )
    }

    inner class ViewHolder(
        val binding: ItemGameListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Taps are split by view: root and nameText call onItemClick, descText and priceText call
         * onAccelerateClick, and frame calls onDetailClick.
         */
        init {
            binding.root.setOnClickListener {
                // Taps are ignored while the holder has no adapter position, for example during
                // removal, rather than reading a stale index.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick(getItem(bindingAdapterPosition))
            }
            binding.descText.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onAccelerateClick(getItem(bindingAdapterPosition))
            }
            binding.frame.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onDetailClick(getItem(bindingAdapterPosition))
            }
            binding.nameText.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick(getItem(bindingAdapterPosition))
            }
            binding.priceText.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onAccelerateClick(getItem(bindingAdapterPosition))
            }
        }
    }
}
