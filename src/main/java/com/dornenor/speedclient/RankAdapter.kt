/*
 * Binds ranked game entries into RecyclerView rows. It styles the top three ranks with medal
 * backgrounds and derives each row's subtitle, button text and visibility from a per-game
 * acceleration UI state. submitList swaps the list and lets DiffUtil with RankDiffCallback
 * dispatch the minimal updates. refreshAccelerationState reads the current session game ID from
 * VpnManager and rebinds every row. The click callbacks are captured when a row binds, so they
 * must be set before binding or be followed by a refresh.
 */
package com.dornenor.speedclient

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.util.PackageCache
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.speed.describeSelectedArea
import com.dornenor.speedclient.databinding.ItemRankBinding
import com.dornenor.vpn.VpnManager

class RankAdapter : RecyclerView.Adapter<RankAdapter.ViewHolder>() {

    /**
     * Replace only through submitList; assigning directly skips all change notifications and
     * leaves rows stale.
     */
    var items: List<RankDisplayItem> = emptyList()
    /**
     * Read once per bind, so changing a callback later affects only rows bound afterwards.
     */
    var onItemClick: ((RankDisplayItem) -> Unit)? = null
    var onActionClick: ((RankDisplayItem) -> Unit)? = null
    var onSecondaryClick: ((RankDisplayItem) -> Unit)? = null

    /**
     * Cleared only when refreshAccelerationState is called with forceClear true.
     */
    private val throttle = PackageCache()

    /** 当前正在加速的游戏 ID */
    private var activeSessionGameId: String = ""

    /**
     * 刷新加速状态：forceClear=true 时清空缓存；列表非空时以 payload 刷新全部条目。
     */
    fun refreshAccelerationState(forceClear: Boolean) {
        // Read before notifying so the rebound rows compare against the fresh session ID.
        activeSessionGameId = VpnManager.currentSessionGameIdForUi()
        if (forceClear) throttle.clearCache()
        if (items.isNotEmpty()) {
            // No payload-aware onBindViewHolder overload exists here, so RecyclerView falls back
            // to a full rebind of every row.
            notifyItemRangeChanged(0, items.size, "acceleration_state")
        }
    }

    class ViewHolder(val binding: ItemRankBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(newList: List<RankDisplayItem>) {
        val oldList = items
        items = newList
        /**
         * items is assigned before dispatch so getItemCount already reports the new size while
         * DiffUtil issues its insert, remove and move calls.
         */
        DiffUtil.calculateDiff(RankDiffCallback(oldList, newList)).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRankBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // 排名优先取数据中的正数排名，否则按位置
        val rank = item.rank.rank.takeIf { it > 0 } ?: (position + 1)
        val b = holder.binding

        // ---- 1) 排名：前三名使用奖牌底 + 深色数字 ----
        val v = b.root.resources.getDimension(R.dimen.rank_vector_icon_size)
        // Converts 3dp to pixels and truncates, e.g. a density of 2.75 gives 8.25, which becomes
        // 8.
        val vTop = (3f * b.root.resources.displayMetrics.density).toInt()
        b.rankNumber.text = rank.toString()
        when (rank) {
            1 -> {
                b.rankNumber.setBackgroundResource(R.drawable.tab_1)
                b.rankNumber.setTextColor(Color.parseColor("#3B1E00"))
                // Text size is scaled from the rank_vector_icon_size dimension: 1.04 for first,
                // 1.02 for second and third, and 0.94 for the rest.
                b.rankNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, v * 1.04f)
                b.rankNumber.setPadding(0, vTop, 0, 0)
            }
            2 -> {
                b.rankNumber.setBackgroundResource(R.drawable.tab_2)
                b.rankNumber.setTextColor(Color.parseColor("#162638"))
                b.rankNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, v * 1.02f)
                b.rankNumber.setPadding(0, vTop, 0, 0)
            }
            3 -> {
                b.rankNumber.setBackgroundResource(R.drawable.tab_3)
                b.rankNumber.setTextColor(Color.parseColor("#351605"))
                b.rankNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, v * 1.02f)
                b.rankNumber.setPadding(0, vTop, 0, 0)
            }
            else -> {
                // Holders are recycled, so this branch must reset the background and padding;
                // otherwise a row once bound as rank 1 would keep its medal.
                b.rankNumber.setBackground(null)
                b.rankNumber.setTextColor(Color.parseColor("#7E95AE"))
                b.rankNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, v * 0.94f)
                b.rankNumber.setPadding(0, 0, 0, 0)
            }
        }
        b.rankRow.setBackgroundResource(when (rank) {
            1 -> R.drawable.iv_bg_rank_1
            2 -> R.drawable.iv_bg_rank_2
            3 -> R.drawable.iv_bg_rank_3
            else -> R.drawable.iv_bg_rank_other
        })

        // ---- 2) 基础信息 ----
        val game = item.game
        // Falls back to the rank's own name when there is no game or the game name is blank.
        val name = game?.name?.ifBlank { item.rank.name }?.ifBlank { item.rank.name } ?: item.rank.name
        b.gameName.text = name.ifBlank { "未命名游戏" }
        b.gameName.isSelected = true  // 触发文字跑马灯
        val label = game?.describeLabel?.name?.trim().orEmpty()

        // ---- 3) 加速状态 ----
        val accel = game?.let {
            // Install checks go through the throttle cache, so each package is asked once until
            // refreshAccelerationState(true) clears it.
            it.buildUiStateForGame(activeSessionGameId) { packageName ->
                throttle.isPackageAllowed(packageName) { name -> b.root.context.packageManager.isPackageInstalled(name) }
            }
        }

        // 副标题：加速中加「● 加速中 ·」前缀；否则优先用所选区服，没有区服时再显示描述
        val desc = game?.description?.ifBlank { item.rank.subtitle }?.ifBlank { game.typeName }?.ifBlank { "" } ?: item.rank.subtitle.ifBlank { "" }
        val server = game?.describeSelectedArea().orEmpty()
        // Button style 2 is the only state treated as accelerating for colours and prefixes.
        val accelerating = accel?.buttonStyle == 2
        // Example: accelerating with server "X" gives "● 加速中 · X". With a server but not
        // accelerating, only "X" is shown. With no server, desc is shown even while accelerating.
        val subText = if (accelerating && server.isNotBlank()) "● 加速中 · $server" else if (server.isNotBlank()) server else desc
        b.subtitle.text = subText
        b.subtitle.setTextColor(Color.parseColor(if (accelerating) "#24E59E" else "#9CB6CA"))
        b.subtitle.visibility = if (subText.isNotBlank()) View.VISIBLE else View.GONE
        b.freeTag.visibility = if (game?.isFree == true) View.VISIBLE else View.GONE

        // ---- 4) 按钮：文案/样式/可见性由加速状态决定 ----
        val playText = accel?.actionText ?: "加速"
        b.actionButton.text = if (accelerating) "● $playText" else playText
        b.actionButton.setBackgroundResource(if (accelerating) R.drawable.bg_rank_btn else R.drawable.bg_rank_btn_greenborder)
        b.actionButton.setTextColor(Color.parseColor(if (accelerating) "#24E59E" else "#5AF4F8"))
        b.f.visibility = View.GONE
        b.i.visibility = View.GONE
        b.g.visibility = View.GONE
        b.labelBox.visibility = if (label.isNotBlank()) View.VISIBLE else View.GONE
        b.labelText.text = label
        b.areaSelector.visibility = if (accel?.showAreaSelector == true) View.VISIBLE else View.GONE
        b.secondActionText.text = "加速"
        // With no game there is no state, so the button stays visible with the default "加速" text.
        b.actionButton.visibility = if (accel == null || accel.showAction) View.VISIBLE else View.GONE

        // ---- 5) 图标（圆角 12） ----
        b.gameIcon.loadRoundedImage(game?.icon ?: item.rank.icon, 12)

        // ---- 6) 点击回调（取绑定时的回调） ----
        val itemClick = onItemClick
        val actionClick = onActionClick
        val secondaryClick = onSecondaryClick
        // Listeners are reassigned on every bind, so a recycled row never reports its previous
        // item.
        b.root.setOnClickListener { itemClick?.invoke(item) }
        b.actionButton.setOnClickListener { actionClick?.invoke(item) }
        b.secondActionText.setOnClickListener { actionClick?.invoke(item) }
        b.optionsArea.setOnClickListener { secondaryClick?.invoke(item) }
    }
}
