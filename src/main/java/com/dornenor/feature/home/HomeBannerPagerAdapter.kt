/*
 * Pages home banner cards from HomeBannerItem lists diffed by HomeBannerItemDiffCallback. Each
 * card gets its badge, title, subtitle and image, and a tap reports the bound item.
 */
package com.dornenor.feature.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.loadImage
import com.dornenor.feature.home.databinding.ItemHomeBannerBinding

class HomeBannerPagerAdapter(
    internal val onItemClick: (HomeBannerItem) -> Unit
) : ListAdapter<HomeBannerItem, RecyclerView.ViewHolder>(HomeBannerItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemHomeBannerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = getItem(position)

        // Fields map crosswise: badge goes to titleText and title to actionText.
        viewHolder.binding.titleText.text = item.badge
        viewHolder.binding.actionText.text = item.title
        viewHolder.binding.subtitleText.text = item.subtitle
        viewHolder.binding.ivBanner.loadImage(item.imageUrl)
        // The listener is replaced on every bind, so it always captures the item currently shown.
        viewHolder.binding.cardView.setOnClickListener {
            onItemClick(item)
        }
    }

    /**
     * Uses cardView as the item view rather than binding.root.
     */
    inner class ViewHolder(
        val binding: ItemHomeBannerBinding
    ) : RecyclerView.ViewHolder(binding.cardView)
}
