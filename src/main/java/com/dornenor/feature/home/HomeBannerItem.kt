/*
 * Home banner entry where title, subtitle and badge are optional and the URLs are non-null.
 */
package com.dornenor.feature.home

data class HomeBannerItem(
    val id: String,
    val imageUrl: String,
    val title: String?,
    val subtitle: String?,
    val badge: String?,
    val linkUrl: String,
    val fallbackUrl: String,
)
