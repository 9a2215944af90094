/*
 * DiffUtil callback for banner lists, where item identity decides moves and full data-class
 * equality decides redraws.
 */
package com.dornenor.feature.home

import androidx.recyclerview.widget.DiffUtil

class HomeBannerItemDiffCallback : DiffUtil.ItemCallback<HomeBannerItem>() {
    override fun areContentsTheSame(oldItem: HomeBannerItem, newItem: HomeBannerItem): Boolean {
        return oldItem == newItem
    }

    // Items without an id are matched by image and link instead.
    override fun areItemsTheSame(oldItem: HomeBannerItem, newItem: HomeBannerItem): Boolean {
        return if (oldItem.id.isBlank() && newItem.id.isBlank()) {
            oldItem.imageUrl == newItem.imageUrl && oldItem.linkUrl == newItem.linkUrl
        } else {
            // When either id is set, both the ids and the image URLs must match, so a blank id
            // never matches a set one.
            oldItem.id == newItem.id && oldItem.imageUrl == newItem.imageUrl
        }
    }
}
