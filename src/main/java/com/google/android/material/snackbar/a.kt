/*
 * Routes clicks from many screens through one listener type: the integer fixed at construction
 * picks a branch, and the two untyped values are cast to what that branch expects. Each
 * construction site must pass them in matching types and order, or the cast throws
 * ClassCastException on click.
 */
package com.google.android.material.snackbar

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.GameNewsArticle
import com.dornenor.feature.home.GameGridAdapter
import com.dornenor.feature.home.HomeBannerItem
import com.dornenor.feature.home.HomeBannerPagerAdapter
import com.dornenor.feature.speed.GameDetailActivity
import com.dornenor.feature.speed.HotGameAdapter
import com.dornenor.speedclient.GameLibrarySectionAdapter
import com.dornenor.speedclient.LibraryItem
import com.dornenor.speedclient.WebActivity
import com.dornenor.speedclient.databinding.ActivityWebBinding

// Shared click listener; [b] selects the handler, [c] and [d] are its captured values.
class a(@JvmField val b: Int, @JvmField val c: Any?, @JvmField val d: Any?) : View.OnClickListener {

    /**
     * Only the first branch passes the clicked view on; the others ignore it.
     */
    override fun onClick(view: View?) {
        when(b) {
            0 -> {
                // The action click: the listener runs, then the bar is dismissed.
                (d as View.OnClickListener?)?.onClick(view)
                (c as Snackbar).dismiss()
            }
            1 -> {
                val holder = c as GameGridAdapter.ViewHolder
                val adapter = d as GameGridAdapter
                // The position is read at click time rather than at bind time because rows can
                // move after binding; NO_POSITION appears during removal or a pending update, and
                // such clicks are dropped.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val game = adapter.currentList[position]
                    adapter.onAccelerateClick(game)
                }
            }
            2 -> {
                val adapter = c as HomeBannerPagerAdapter
                val item = d as HomeBannerItem
                adapter.onItemClick(item)
            }
            3 -> {
                val activity = c as GameDetailActivity
                val tool = d as GameAssistTool
                activity.openToolSettings(tool)
            }
            4 -> {
                // The cast checks only that this is a one-argument function, so a callback
                // expecting another argument type fails only when called.
                @Suppress("UNCHECKED_CAST")
                val callback = c as (GameNewsArticle) -> Unit
                val article = d as GameNewsArticle
                callback(article)
            }
            5 -> {
                val holder = c as HotGameAdapter.ViewHolder
                val adapter = d as HotGameAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val game = adapter.currentList[position]
                    adapter.onAccelerateClick(game)
                }
            }
            6 -> {
                val holder = c as GameLibrarySectionAdapter.GameViewHolder
                val adapter = d as GameLibrarySectionAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = adapter.currentList[position]
                    // Other row kinds in the section list are ignored.
                    if (item is LibraryItem.GameItem) {
                        adapter.onGameAction(item.game)
                    }
                }
            }
            else -> {
                val activity = c as WebActivity
                val htmlContent = d as String?
                activity.hideLoading()
                // With content (the screen's own fallback-content rule), the HTML is loaded with no
                // base URL; otherwise the web view reloads its current page.
                if (!htmlContent.isNullOrBlank()) {
                    (activity.binding!! as ActivityWebBinding).webView.loadDataWithBaseURL(null, htmlContent ?: "", "text/html", "utf-8", null)
                } else {
                    (activity.binding!! as ActivityWebBinding).webView.reload()
                }
            }
        }
    }
}
