/*
 * Shows banners through a ListAdapter whose row diffing is done by BannerDiffCallback. Each row
 * gets a title, a subtitle picked from the link, and its image loaded through the load extension
 * with 12. A tap passes the bound item to onBannerClick.
 */
package com.dornenor.feature.speed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.load
import com.dornenor.domain.model.BannerItem
import com.dornenor.feature.speed.databinding.ItemSpeedBannerBinding

/**
 * Banner 轮播适配器。
 *
 * 展示标题、副标题与圆角 Banner 图，点击时回调对应的 Banner。
 */
class SpeedBannerPagerAdapter(
    private val onBannerClick: (BannerItem) -> Unit
) : ListAdapter<BannerItem, RecyclerView.ViewHolder>(BannerDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemSpeedBannerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemSpeedBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BannerItem) {
            binding.title.text = item.title.ifBlank { "热门推荐" }
            // "http" also matches "https" links. Any other link, including a blank one, gets the
            // generic text.
            binding.subtitle.text = if (item.link.startsWith("http")) "点击查看详情" else "热门活动与广告推荐"
            binding.ivBanner.load(item.imageUrl, 12)
            // The listener is set again on every bind, so a reused holder reports the item it
            // shows now.
            binding.root.setOnClickListener { onBannerClick(item) }
        }
    }
}
