/*
 * Tells DiffUtil how to match home banner items: a match on both image and link URL means the same
 * item, and equality decides whether it rebinds.
 */
package com.dornenor.feature.home

import androidx.recyclerview.widget.DiffUtil

internal class BannerDiffCallback : DiffUtil.ItemCallback<HomeBannerItem>() {
    override fun areItemsTheSame(oldItem: HomeBannerItem, newItem: HomeBannerItem): Boolean {
        return oldItem.imageUrl == newItem.imageUrl && oldItem.linkUrl == newItem.linkUrl
    }

    override fun areContentsTheSame(oldItem: HomeBannerItem, newItem: HomeBannerItem): Boolean {
        // Any difference under HomeBannerItem's equals rebinds the matched item.
        return oldItem == newItem
    }
}
