/*
 * Shows hot games in a ListAdapter with a name, an icon and an action button. The button's text
 * and style come from AccelerationUiMapper, based on the currently accelerated game.
 * refreshAccelerationState re-reads that game id from VpnManager, optionally clears
 * clickDebouncer, and rebinds every row with an "acceleration_state" payload. Click listeners are
 * attached once in ViewHolder init and receive the holder and the adapter.
 */
package com.dornenor.feature.speed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.util.PackageCache
import com.dornenor.domain.model.Game
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.float_.crosshair.MultiActionClickListener
import com.dornenor.feature.speed.databinding.ItemHotGameBinding
import com.dornenor.vpn.VpnManager
import com.dornenor.speedclient.R

class HotGameAdapter(
    val onGameClick: (Game) -> Unit,
    val onAccelerateClick: (Game) -> Unit
) : ListAdapter<Game, RecyclerView.ViewHolder>(GameDiffCallback()) {

    val clickDebouncer = PackageCache()
    /**
     * Holds the session game id read by onBindViewHolder; it stays empty until
     * refreshAccelerationState runs.
     */
    var currentGameId: String = ""

    fun refreshAccelerationState(clearDebounce: Boolean) {
        currentGameId = VpnManager.currentSessionGameIdForUi()
        if (clearDebounce) {
            clickDebouncer.clearCache()
        }
        // An empty list skips the change notification.
        if (itemCount > 0) {
            // The payload variant of onBindViewHolder is not overridden, so these rows go through
            // the full bind below.
            notifyItemRangeChanged(0, itemCount, "acceleration_state")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemHotGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val appInfo = getItem(position)
        // The mapper picks the action text and button style from the game, the active game id and
        // a HotGamePackageLookup built for this holder.
        val uiState = appInfo.buildUiStateForGame(currentGameId) { packageName ->
            clickDebouncer.isPackageAllowed(packageName) { viewHolder.itemView.context.packageManager.isPackageInstalled(it) }
        }
        val binding = viewHolder.binding
        // priceText shows the game name, and nameText serves as the action button.
        binding.priceText.text = appInfo.name
        val nameText = binding.nameText
        // buttonStyle 2 counts as installed: the text gets a leading dot, a different background
        // resource and the success color. Any other style uses the accent color.
        val isInstalled = uiState.buttonStyle == 2
        val text = uiState.actionText
        val displayText = if (isInstalled) "● $text" else text
        nameText.text = displayText
        nameText.setBackgroundResource(
            if (isInstalled) R.drawable.bg_debugftability_speed_linear_blue_solid_circle else R.drawable.bg_debugftability_speed_linear_blue_circle
        )
        nameText.setTextColor(
            if (isInstalled) ThemeColors.successGreen else ThemeColors.accentCyan
        )
        val iconImage = binding.iconImage
        // The icon is loaded with rounding of 12.
        iconImage.loadRoundedImage(appInfo.icon, 12)
    }

    inner class ViewHolder(val binding: ItemHotGameBinding) : RecyclerView.ViewHolder(binding.rootView) {
        /**
         * Listeners are attached once when the holder is created, not on each bind, and are given
         * the holder and adapter rather than a fixed game.
         */
        init {
            binding.rootView.setOnClickListener(MultiActionClickListener(7, this, this@HotGameAdapter))
            binding.nameText.setOnClickListener(com.google.android.material.snackbar.a(5, this, this@HotGameAdapter))
        }
    }
}
