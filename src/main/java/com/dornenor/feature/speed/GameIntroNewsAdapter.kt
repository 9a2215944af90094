/*
 * Feeds game news articles into RecyclerView cards. Card size and rounded clipping are set once
 * per created holder. Binding fills the cover, tag, title and publish time, hides empty optional
 * fields and sends card taps to onItemClick. The articles list is read directly by getItemCount
 * and onBindViewHolder, so assigning it does not by itself notify the RecyclerView.
 */
package com.dornenor.feature.speed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.extensions.dpToPx
import com.dornenor.core.extensions.loadCenterCropImage
import com.dornenor.domain.model.GameNewsArticle
import com.dornenor.feature.speed.databinding.ItemGameIntroNewsCardBinding

class GameIntroNewsAdapter(val onItemClick: (GameNewsArticle) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var articles: List<GameNewsArticle> = emptyList()

    class NewsViewHolder(val binding: ItemGameIntroNewsCardBinding) : RecyclerView.ViewHolder(binding.rootView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemGameIntroNewsCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Card width is 78% of the screen, clamped to 240..340dp, with a 16:9 height
        val cardWidth = (parent.resources.displayMetrics.widthPixels * 0.78f).toInt().coerceIn(parent.context.dpToPx(240f), parent.context.dpToPx(340f))
        binding.contentFrame.layoutParams = binding.contentFrame.layoutParams.apply {
            width = cardWidth
            // The height uses the clamped width, so 842 px wide gives 842 * 9 / 16 = 473 px.
            height = (cardWidth * 9f / 16f).toInt()
        }
        // The outline is a rounded rectangle with 14dp corners, and clipToOutline makes the
        // content, including the cover image, follow it.
        binding.contentFrame.outlineProvider = RoundRectOutlineProvider(parent.context.dpToPx(14f).toFloat())
        binding.contentFrame.clipToOutline = true
        return NewsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as NewsViewHolder
        val article = articles[position]
        val binding = viewHolder.binding

        if (article.coverUrl.isNotBlank()) {
            binding.coverImage.loadCenterCropImage(article.coverUrl)
        } else {
            // A blank cover clears the image, so a recycled holder does not keep the previous
            // article's cover.
            binding.coverImage.setImageDrawable(null)
        }

        // Visibility is set in both branches because holders are reused and may come back hidden.
        if (article.tag.isNotBlank()) {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = article.tag
        } else {
            binding.titleText.visibility = View.GONE
        }

        // timeText shows the article title, while titleText above shows the tag.
        binding.timeText.text = article.title

        if (article.publishTime.isNotBlank()) {
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = article.publishTime
        } else {
            binding.subtitleText.visibility = View.GONE
        }

        // The listener is replaced on every bind so it captures the article now at this position.
        binding.contentFrame.setOnClickListener { onItemClick(article) }
    }

    override fun getItemCount(): Int = articles.size
}
