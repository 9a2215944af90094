/*
 * Renders ChargePackage items as cards and tracks one selected position. A click moves the
 * selection, redraws the previously selected row and the clicked row, then reports the position
 * through onItemClick. Assigning packages or selectedPosition does not redraw any rows by itself.
 */
package com.dornenor.feature.payment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.ChargePackage
import com.dornenor.feature.payment.databinding.ItemChargePackageBinding

class PackageListAdapter(
    internal val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The colours are parsed once and shared by all adapter instances.
         */
        private val selectedTitleColor = Color.parseColor("#7DF5F9")
        private val normalTitleColor = Color.parseColor("#DCE6F2")
        private val selectedPriceColor = Color.parseColor("#9BC0D1")
        private val normalPriceColor = Color.parseColor("#758CA0")
    }

    var packages: List<ChargePackage> = emptyList()
    /**
     * Starts at 0, so the first package is highlighted before any click.
     */
    var selectedPosition: Int = 0

    inner class ViewHolder(val binding: ItemChargePackageBinding) : RecyclerView.ViewHolder(binding.chargePackageItem) {
        init {
            binding.chargePackageItem.setOnClickListener {
                val pos = bindingAdapterPosition
                // Clicks that arrive while the holder has no adapter position are ignored.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val oldPos = selectedPosition
                // selectedPosition is updated before both notifications, so each rebind sees the
                // new value; clicking the selected row notifies the same position twice.
                selectedPosition = pos
                notifyItemChanged(oldPos)
                notifyItemChanged(pos)
                onItemClick(pos)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemChargePackageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = packages.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        val vh = holder as ViewHolder
        val pkg = packages[position]
        val isSelected = position == selectedPosition
        with(vh.binding) {
            chargePackageName.text = pkg.name
            chargePackagePrice.text = pkg.price
            // A blank duration gives empty text; a duration of "30天" gives "/ 30天".
            chargePackageDuration.text = if (pkg.duration.isBlank()) "" else "/ ${pkg.duration}"
            chargePackageTotal.text = "总价 ¥${pkg.price}"

            // The badge shows only for activity packages that have a non-blank title.
            if (pkg.isActivity && pkg.activityTitle.isNotBlank()) {
                chargePackageBadge.isVisible = true
                chargePackageBadge.text = pkg.activityTitle
            } else {
                chargePackageBadge.isVisible = false
            }

            val bgRes = if (isSelected) R.drawable.charge_bg_package_selected else R.drawable.charge_bg_package_unselected
            chargePackageCard.setBackgroundResource(bgRes)
            chargePackageName.setTextColor(if (isSelected) selectedTitleColor else normalTitleColor)
            chargePackageTotal.setTextColor(if (isSelected) selectedPriceColor else normalPriceColor)
            // Alpha is reset on every bind, so a recycled holder is always fully opaque.
            chargePackageItem.alpha = 1f
        }
    }
}
