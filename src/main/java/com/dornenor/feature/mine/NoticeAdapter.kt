/*
 * Shows News items as notice rows with a title, a date taken from createTime and a plain-text
 * summary of HTML content. Tapping a row hands its News to the callback given to the constructor.
 * The owner edits items directly and must call the notify methods itself.
 */
package com.dornenor.feature.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.News
import com.dornenor.feature.mine.databinding.ItemNoticeBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NoticeAdapter(private val onItemClick: (News) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and binding both read this list, so any change made without a notify call
     * leaves the rows stale.
     */
    val items = ArrayList<News>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemNoticeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NoticeViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NoticeViewHolder).bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class NoticeViewHolder(
        private val binding: ItemNoticeBinding,
        internal val onClick: (News) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: News) {
            binding.tvTitle.text = item.title

            val createTime = item.createTime
            // A numeric createTime is treated as Unix seconds: "1700000000" becomes 1700000000000
            // ms and is shown as yyyy.MM.dd. Other text is shown as it is, and blank text gets a
            // placeholder.
            val formattedDate = createTime.toLongOrNull()?.let { seconds ->
                SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(seconds * 1000))
            } ?: createTime.ifBlank { "暂无时间" }
            binding.tvDate.text = formattedDate

            // Tags are dropped, and runs of whitespace such as line breaks collapse to single
            // spaces, so the summary reads as one line.
            val summary = HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_LEGACY)
                .toString()
                .replace(Regex("\\s+"), " ")
                .trim()
            binding.tvSummary.text = summary.ifBlank { "点击查看详情，获取完整公告内容" }
            // The listener is set again on every bind, so a recycled holder reports its current
            // item.
            binding.root.setOnClickListener { onClick.invoke(item) }
        }
    }
}
