/*
 * Shows a paged list of notices. initView sets up the list and the spinner, initData asks for page
 * 1, and a scroll listener asks for the next page near the bottom. loadNotices is the only loader.
 * The loading and hasMore flags keep it to one request at a time and end paging once a short page
 * arrives. Tapping a row opens a web screen with that notice's HTML content.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.feature.mine.databinding.ActivityNoticeListBinding
import kotlinx.coroutines.launch

class NoticeListActivity : BaseActivity<ActivityNoticeListBinding>(ActivityNoticeListBinding::inflate) {

    private val layoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * The target screen is named by a class-name string, so a wrong name fails only when
     * startActivity runs.
     */
    private val adapter = NoticeAdapter { news ->
        startActivity(Intent().setClassName(this, "com.dornenor.speedclient.WebActivity").apply {
            putExtra("title", "公告详情")
            putExtra("content", news.content)
        })
    }

    /**
     * The next page to request. It advances only after a successful, non-empty page.
     */
    private var page = INITIAL_PAGE
    private var loading = false
    /**
     * Cleared when a page returns fewer than 10 items.
     */
    private var hasMore = true

    override fun initView() {
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.rvNotice.layoutManager = layoutManager
        binding.rvNotice.adapter = adapter
        binding.rvNotice.setHasFixedSize(true)
        binding.rvNotice.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can load more, because dy <= 0 covers upward scrolls and
                // layout passes with no movement.
                if (dy <= 0 || loading || !hasMore) {
                    return
                }
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Loads early when one of the last two rows shows: with 10 items, position 8 or 9
                // triggers.
                if (lastVisiblePosition >= adapter.itemCount - 2) {
                    loadNotices()
                }
            }
        })
        // Shows the spinner before initData sends the first request.
        setLoading(true)
    }

    override fun initData() {
        loadNotices()
    }

    private fun loadNotices() {
        if (loading || !hasMore) {
            return
        }
        loading = true
        // The full-screen spinner appears only when page 1 loads into an empty list. Later pages
        // load without it.
        setLoading(page == INITIAL_PAGE && adapter.itemCount == 0)
        lifecycleScope.launch {
            when (val result = ServiceLocator.configRepository().getNewsList(page.toString(), "10")) {
                is CallResult.Success -> {
                    val news = result.value
                    // Page 1 replaces the whole list. Later pages are appended with a range
                    // insert, which keeps the existing rows in place.
                    if (page == INITIAL_PAGE) {
                        adapter.items.clear()
                        adapter.items.addAll(news)
                        adapter.notifyDataSetChanged()
                    } else if (news.isNotEmpty()) {
                        val start = adapter.items.size
                        adapter.items.addAll(news)
                        adapter.notifyItemRangeInserted(start, news.size)
                    }
                    // A full page of 10 means more may follow, while 7 items ends paging. An empty
                    // page also ends paging and leaves page unchanged.
                    hasMore = news.size >= 10
                    if (news.isNotEmpty()) {
                        page += 1
                    }
                    setLoading(false)
                    val hasItems = adapter.itemCount > 0
                    binding.layoutEmpty.visibility = if (hasItems) View.GONE else View.VISIBLE
                    if (!hasItems) {
                        binding.tvEmpty.text = "暂无最新公告"
                        binding.tvEmptyHint.text = "后续版本更新、活动与维护通知会同步展示在这里"
                    }
                }
                is CallResult.Failure -> {
                    // A failure with no rows shows the error panel. With rows, a toast keeps the
                    // list, and since hasMore is untouched, a later scroll retries the same page.
                    if (adapter.itemCount == 0) {
                        showEmpty(result.message.ifBlank { "请检查网络后重试" })
                    } else {
                        Toast.makeText(this@NoticeListActivity, result.message, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> Unit
            }
            // Cleared after every branch, so the next scroll can load again.
            loading = false
            if (adapter.itemCount > 0) {
                setLoading(false)
            }
        }
    }

    private fun showEmpty(message: String) {
        setLoading(false)
        binding.layoutEmpty.visibility = View.VISIBLE
        binding.tvEmpty.text = "公告暂时无法加载"
        binding.tvEmptyHint.text = message
    }

    /**
     * Showing the spinner also hides the empty panel, so the two never appear together.
     */
    private fun setLoading(isLoading: Boolean) {
        binding.progressList.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            binding.layoutEmpty.visibility = View.GONE
        }
    }

    companion object {
        private const val INITIAL_PAGE = 1
    }
}
