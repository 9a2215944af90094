/*
 * Binds SpeedGame rows in a RecyclerView and diffs lists with SpeedGameDiffCallback. Each bind
 * checks whether any of the game's process names is an allowed package, passes that together with
 * the game's areas and acceleration flags to AccelerationUiMapper.buildUiState, and sets
 * visibility, labels and colors from the returned state. Assist tools are rebuilt on every bind as
 * a scrollable chip row followed by a settings link. Every user action goes to one of the
 * constructor callbacks.
 */
package com.dornenor.feature.speed

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.ui.ActionClickListener2
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.core.util.PackageCache
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.util.buildUiState
import com.dornenor.domain.util.collectProcessNames
import com.dornenor.feature.speed.databinding.ItemSpeedGameBinding

/**
 * The adapter keeps no acceleration state of its own, so a row shows only what the bound SpeedGame
 * and AssistToolPrefs hold at bind time.
 */
internal class SpeedListAdapter(
    val onGameClick: (SpeedGame) -> Unit,
    val onGameLongClick: (SpeedGame) -> Boolean,
    val onAccelerateClick: (SpeedGame) -> Unit,
    val onStopClick: (SpeedGame) -> Unit,
    val onFeedbackClick: (SpeedGame) -> Unit,
    val onToolClick: (SpeedGame, GameAssistTool) -> Unit,
    val onToolAction: (SpeedGame, GameAssistTool, Int) -> Unit,
    val onDialogAction: (Dialog) -> Unit
) : ListAdapter<SpeedGame, RecyclerView.ViewHolder>(SpeedGameDiffCallback()) {

    val packageCache = PackageCache()

    inner class ViewHolder(val binding: ItemSpeedGameBinding) : RecyclerView.ViewHolder(binding.rootView) {
        // Listeners are attached once per holder and read bindingAdapterPosition when tapped, so a
        // recycled holder reports the game it shows now, not the one it was created for.
        private fun currentGame(): SpeedGame? =
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }

        init {
            binding.rootView.setOnClickListener { currentGame()?.let(onGameClick) }
            binding.rootView.setOnLongClickListener {
                val game = currentGame() ?: return@setOnLongClickListener false
                onGameLongClick(game)
            }
            binding.titleText.setOnClickListener { currentGame()?.let(onGameClick) }
            binding.subtitleText.setOnClickListener { currentGame()?.let(onGameClick) }
            binding.frameLayout.setOnClickListener {
                val game = currentGame() ?: return@setOnClickListener
                // The same button stops or starts. A game that is accelerating or still needs a
                // download goes to onStopClick, and any other game goes to onAccelerateClick.
                if (game.isAccelerating || game.isDownloadRequired) onStopClick(game) else onAccelerateClick(game)
            }
            binding.hintText.setOnClickListener {
                val game = currentGame() ?: return@setOnClickListener
                onFeedbackClick(game)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemSpeedGameBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val game = getItem(position)
        val b = viewHolder.binding
        b.scoreText.text = game.name
        b.scoreText.isSelected = true
        b.iconImage.loadRoundedImage(game.icon, 12)
        b.badgeImage.isVisible = game.isFree == "1"
        val processNames = com.alipay.security.mobile.module.d.d.G(game).collectProcessNames()
        // A game counts as installed when at least one collected process name passes
        // isPackageAllowed. The PackageManager is passed in as a lambda, and an empty name list
        // leaves isInstalled false.
        val isInstalled = processNames.any { packageName ->
            packageCache.isPackageAllowed(packageName) { viewHolder.itemView.context.packageManager.isPackageInstalled(it) }
        }

        // Holders are recycled, so these views are reset on every bind before the state below
        // decides what to show.
        b.dividerTop.isGone = true
        b.statusLayout.isGone = true
        b.countLayout.isGone = true
        b.nameText.text = ""
        
        // 使用映射器统一 UI 状态决策
        val areaNames = game.areas.map { it.name }
        val uiState = buildUiState(
            notInstallStart = game.notInstallStart,
            isInstalled = isInstalled,
            availableAreas = areaNames,
            isAccelerating = game.isAccelerating,
            selectedAreaName = game.selectedAreaName
        )

        val isAccelerating = uiState.isAccelerating
        b.topLayout.setBackgroundResource(
            if (isAccelerating) R.drawable.bg_debugftability_speed_unselect
            else R.drawable.bg_debugftability_speed_select
        )

        val resolved = game.resolveSelection()
        var areaMethodLabel = formatAreaLabel(resolved.areaName, resolved.methodName)

        b.dividerBottom.isVisible = !isAccelerating && !uiState.isDownloadRequired && isInstalled

        val statusBase = uiState.statusText
        // With status S and area label L, an accelerating row reads "● S · L", or "● S" when L is
        // blank. An idle row shows S alone when a download is required or L is blank, and
        // otherwise keeps L.
        if (isAccelerating) {
            areaMethodLabel = if (areaMethodLabel.isBlank()) {
                "● $statusBase"
            } else {
                "● $statusBase · $areaMethodLabel"
            }
        } else if (uiState.isDownloadRequired || areaMethodLabel.isBlank()) {
            areaMethodLabel = statusBase
        }

        b.valueText.text = areaMethodLabel
        b.valueText.setTextColor(
            if (isAccelerating) ThemeColors.successGreen
            else ThemeColors.mutedBlue
        )
        b.rankText.isGone = true

        b.hintText.isVisible = uiState.showDownload
        b.infoLayout.isVisible = uiState.showAreaSelector
        b.titleText.isVisible = uiState.showAction
        if (b.infoLayout.isVisible) {
            // The subtitle is written only when the area selector is shown, so a hidden selector
            // keeps whatever text the recycled view had.
            b.subtitleText.text = "加速"
        }
        if (b.titleText.isVisible) {
            // buttonStyle 2 is the only style drawn as active, with a dot before the text, the
            // solid background and green text. Every other value gets the outline background and
            // cyan text.
            val active = uiState.buttonStyle == 2
            b.titleText.text = if (active) "● ${uiState.actionText}" else uiState.actionText
            b.titleText.setBackgroundResource(if (active) R.drawable.bg_debugftability_speed_linear_blue_solid_circle else R.drawable.bg_debugftability_speed_linear_blue_circle)
            b.titleText.setTextColor(if (active) ThemeColors.successGreen else ThemeColors.accentCyan)
        }

        // Tool views are rebuilt from scratch on each bind. Without clearing first, a rebound
        // holder would stack chips from earlier games.
        b.timeLayout.removeAllViews()
        if (game.assistTools.isEmpty()) {
            b.divider.isGone = true
            b.timeLayout.isGone = true
        } else {
            b.divider.isVisible = true
            b.timeLayout.isVisible = true
            val context = b.rootView.context
            val inflater = LayoutInflater.from(context)
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            
            game.assistTools.forEach { tool ->
                val view = inflater.inflate(R.layout.item_speed_game_tool, row, false)
                // Only two tool keys have a stored on/off state, and both are read under the
                // "global" scope. Any other key is always shown as off.
                val isToolEnabled = when (tool.key) {
                    "skin_front_sign_tool" -> AssistToolPrefs.isEnabled(context, "global")
                    "skin_screen_fy" -> AssistToolPrefs.isTranslateEnabled(context, "global")
                    else -> false
                }
                
                val thumbView = view.findViewById<View>(R.id.view)
                val titleTv = view.findViewById<TextView>(R.id.titleText)
                
                view.setBackgroundResource(if (isToolEnabled) R.drawable.bg_debugftability_speed_linear_blue_light else R.drawable.bg_debugftability_speed_linear_blue_light_no)
                thumbView.setBackgroundResource(if (isToolEnabled) R.drawable.bg_debugftability_speed_linear_blue_dot else R.drawable.bg_debugftability_speed_linear_blue_dot_no)
                
                val toolStateText = if (isToolEnabled) "开" else "关"
                titleTv.text = "${tool.title} · $toolStateText"
                titleTv.setTextColor(if (isToolEnabled) ThemeColors.brightCyan else ThemeColors.secondaryText)
                
                view.contentDescription = "${tool.title}${if (isToolEnabled) "已开启" else "已关闭"}"
                // The position is read when the chip is tapped, not at bind time. A long press
                // calls onToolClick and always consumes the event.
                view.setOnClickListener { onToolAction(game, tool, viewHolder.bindingAdapterPosition) }
                view.setOnLongClickListener { onToolClick(game, tool); true }
                row.addView(view)
            }
            
            // Zero width with weight 1 lets the chip row take whatever width remains after the
            // settings link added next. The row scrolls when the tools do not fit.
            val scrollView = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                addView(row)
            }
            b.timeLayout.addView(scrollView)
            
            // Padding is given in dp and scaled to pixels: at density 2.0, 8dp becomes 16px and
            // 4dp becomes 8px, with toInt truncating any fraction.
            val density = context.resources.displayMetrics.density
            TextView(context).apply {
                text = "设置 ›"
                textSize = 11.5f 
                setTextColor(ThemeColors.captionGray)
                setPadding((8 * density).toInt(), (4 * density).toInt(), 0, (4 * density).toInt())
                setOnClickListener(ActionClickListener2(5, game, this@SpeedListAdapter, context))
            }.also { b.timeLayout.addView(it) }
        }
    }
}
