/*
 * Renders coupons as ticket cards, draws the card whose id equals the stored selected id with the
 * selected backgrounds, and passes tapped coupons to onCouponClick. updateCoupons swaps both list
 * and selection and redraws all rows. A tap never changes the selection by itself, so the caller
 * must call updateCoupons again to move the highlight.
 */
package com.dornenor.feature.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.Coupon
import com.dornenor.feature.payment.databinding.ItemCouponListBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 优惠券列表适配器。
 *
 * 负责把优惠券领域模型渲染成票券 UI，并维护当前被选中的卡片状态。
 */
class CouponPageAdapter(
    private val onCouponClick: (Coupon) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var coupons: List<Coupon> = emptyList()
    /**
     * Every coupon whose id equals this value is drawn selected, so duplicate ids would highlight
     * several cards.
     */
    private var selectedCouponId: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemCouponListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(coupons[position], coupons[position].id == selectedCouponId)
    }

    override fun getItemCount(): Int = coupons.size

    /** 替换列表数据与当前选中的优惠券 ID，并整体刷新。 */
    fun updateCoupons(selectedCouponId: String, items: List<Coupon>) {
        coupons = items
        this.selectedCouponId = selectedCouponId
        // A full refresh is used because a new selection changes two rows at once.
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        private val binding: ItemCouponListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read when the tap happens, so it indexes the current list, and
                // NO_POSITION is skipped so coupons is never read at -1.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onCouponClick(coupons[position])
                }
            }
        }

        fun bind(coupon: Coupon, isSelected: Boolean) {
            binding.card.setBackgroundResource(
                if (isSelected) R.drawable.bg_coupon_item_selected else R.drawable.bg_coupon_item
            )
            binding.tag.setBackgroundResource(
                if (isSelected) R.drawable.bg_coupon_selected else R.drawable.bg_coupon_normal
            )
            // Falls back from amount to backupAmount to "0", so the amount text is never blank.
            val displayAmount = coupon.amount.ifBlank {
                coupon.backupAmount.ifBlank { "0" }
            }
            binding.amount.text = displayAmount
            binding.title.text = coupon.title.ifBlank { coupon.name.ifBlank { "优惠券" } }
            binding.expiry.text = "有效期至 ${formatExpiry(coupon.expiry)}"
        }
    }
}

/**
 * 把优惠券模型里的不同到期时间格式统一转换成列表卡片直接展示的日期文案。
 */
private fun formatExpiry(raw: String): String {
    val value = raw.trim()
    if (value.isBlank()) {
        return "--"
    }
    // Text that already has dots is shown as is, and dashes become dots.
    if (value.contains(".")) {
        return value
    }
    if (value.contains("-")) {
        return value.replace('-', '.')
    }
    // A numeric value such as 1700000000 is below 10000000000, so it is multiplied by 1000 before
    // being formatted as yyyy.MM.dd. Text that is not a number is returned unchanged.
    return value.toLongOrNull()?.let { numeric ->
        val millis = if (numeric < 10000000000L) numeric * 1000 else numeric
        SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(Date(millis))
    } ?: value
}
