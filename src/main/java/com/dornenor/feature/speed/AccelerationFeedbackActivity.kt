/*
 * Shows the end-of-session screen after an acceleration ends, collects a three-level rating plus
 * optional tags, and stores the result as the last feedback record. Session data travels in as
 * intent extras built by createIntent and is read once into the lazy summary. Every user action
 * changes the rating, tags or busy and failure flags, then calls refreshViews, renderTags or
 * updateButtons to redraw the form from those fields. Rating, tags and whether the success panel
 * was showing survive recreation through the saved-state bundle. Leaving the screen always goes
 * through openMainActivity or, for extreme ratings, the customer-service page.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.feature.speed.databinding.ActivityAccelerationFeedbackBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AccelerationFeedbackActivity : BaseActivity<ActivityAccelerationFeedbackBinding>(ActivityAccelerationFeedbackBinding::inflate) {

    /**
     * Built on first access from the launching intent. Missing strings become empty, a missing
     * duration becomes 0, and a missing delay or jitter becomes -1, which initView shows as "--".
     */
    val summary by lazy {
        AccelerationSessionSummary(
            gameId = intent.getStringExtra(EXTRA_GAME_ID).orEmpty(),
            gameName = intent.getStringExtra(EXTRA_GAME_NAME).orEmpty(),
            gameIconUrl = intent.getStringExtra(EXTRA_GAME_ICON).orEmpty(),
            areaName = intent.getStringExtra(EXTRA_AREA_NAME).orEmpty(),
            nodeName = intent.getStringExtra(EXTRA_NODE_NAME).orEmpty(),
            modeName = intent.getStringExtra(EXTRA_MODE_NAME).orEmpty(),
            selectedAreaId = intent.getStringExtra(EXTRA_AREA_ID).orEmpty(),
            selectedMethodId = intent.getStringExtra(EXTRA_METHOD_ID).orEmpty(),
            durationMs = intent.getLongExtra(EXTRA_DURATION_MS, 0L),
            avgDelayMs = intent.getIntExtra(EXTRA_AVG_DELAY_MS, -1),
            jitterMs = intent.getIntExtra(EXTRA_JITTER_MS, -1)
        )
    }

    /**
     * Null until the user picks an option. While it is null, the tags, the service tip and the
     * submit buttons stay hidden or disabled.
     */
    var rating: SpeedRating? = null
    /**
     * Insertion-ordered, so the tags list in the saved record follows the order the user tapped
     * them.
     */
    val selectedTags = linkedSetOf<String>()
    /**
     * Set only from saved state, and read once at the end of initView to reopen the success panel
     * without animation.
     */
    var restoredSuccess = false
    /**
     * submitting and opening are the busy flags. While either is true, rating options and tag
     * chips are disabled and selectRating does nothing.
     */
    var submitting = false
        private set
    /**
     * submitFailed and openFailed only change button labels into retry text. hideError clears
     * both.
     */
    var submitFailed = false
    var opening = false
        private set
    var openFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // An unknown or renamed enum name in the bundle gives null instead of a crash, so the
        // screen opens with no rating.
        rating = savedInstanceState?.getString(STATE_RATING)?.let {
            runCatching { SpeedRating.valueOf(it) }.getOrNull()
        }
        // These fields are restored before super.onCreate, so they are already set when the base
        // class's creation runs.
        savedInstanceState?.getStringArrayList(STATE_TAGS)?.let { selectedTags.addAll(it) }
        restoredSuccess = savedInstanceState?.getBoolean(STATE_SUCCESS) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_RATING, rating?.name)
        outState.putStringArrayList(STATE_TAGS, ArrayList(selectedTags))
        // Saved from the panel's actual visibility rather than from restoredSuccess, so a success
        // reached in this instance is also kept.
        outState.putBoolean(STATE_SUCCESS, binding.layoutSuccess.visibility == View.VISIBLE)
        super.onSaveInstanceState(outState)
    }

    override fun initView() {
        binding.ivBack.setOnClickListener { openMainActivity() }
        binding.tvTopAction.setOnClickListener { openMainActivity() }
        binding.optionExcellent.setOnClickListener { selectRating(SpeedRating.EXCELLENT) }
        binding.optionGood.setOnClickListener { selectRating(SpeedRating.GOOD) }
        binding.optionPoor.setOnClickListener { selectRating(SpeedRating.POOR) }
        // Does nothing until a rating is chosen. The record is saved before the branch, so it is
        // stored even if the customer-service page then fails to open.
        binding.btnPrimaryAction.setOnClickListener {
            val current = rating ?: return@setOnClickListener
            saveFeedbackRecord(current, "")
            if (SpeedReportUtils.isExtremeRating(current)) openCustomerService(serviceUrl) else showSuccess(animate = true)
        }
        binding.btnSubmitFeedback.setOnClickListener {
            val current = rating ?: return@setOnClickListener
            saveFeedbackRecord(current, "")
            showSuccess(animate = true)
        }
        binding.btnFinish.setOnClickListener { openMainActivity() }
        binding.btnBackHome.setOnClickListener { openMainActivity() }

        // Falls back to a generic label when no game name arrived.
        binding.tvGameName.text = summary.gameName.ifBlank { "本次加速" }
        // Area and node are trimmed, and blanks, "--" and the placeholder node label are dropped,
        // then duplicates removed. For example, area "X" with node "X" shows just "X", and empty
        // with "--" shows nothing, so no separator is added.
        val location = listOf(summary.areaName, summary.nodeName)
            .map { it.trim() }
            .filter { it.isNotBlank() && it != "--" && it != "加速节点" }
            .distinct()
            .joinToString(" / ")
        val mode = summary.modeName.trim()
        binding.tvSessionInfo.text = buildString {
            append("加速已结束")
            if (location.isNotBlank()) append(" · ").append(location)
            if (mode.isNotBlank()) append(" · ").append(mode)
        }
        binding.tvDuration.text = SpeedReportUtils.formatDuration(summary.durationMs)
        // Delay must be positive to show, but jitter shows from 0. So avgDelay 0 with jitter 0
        // shows "--" and "0".
        binding.tvAvgDelay.text = if (summary.avgDelayMs > 0) summary.avgDelayMs.toString() else "--"
        binding.tvJitter.text = if (summary.jitterMs >= 0) summary.jitterMs.toString() else "--"

        if (summary.gameIconUrl.isBlank()) binding.ivGameIcon.setImageResource(R.drawable.ic_game) else binding.ivGameIcon.loadRoundedImage(summary.gameIconUrl, 13)
        refreshViews()
        // Runs after refreshViews, so the hidden form still matches the restored rating if it is
        // shown again.
        if (restoredSuccess) showSuccess(animate = false)
    }

    override fun onBackPressed() = openMainActivity()

    fun selectRating(selected: SpeedRating) {
        // Ignored while an open or submit is in progress, so the rating cannot change under a
        // pending action.
        if (opening || submitting) return
        if (rating != selected) {
            // Tags belong to one rating's tag list. Switching rating starts the selection fresh,
            // while re-tapping the same rating keeps it.
            selectedTags.clear()
        }
        rating = selected
        hideError()
        refreshViews()
    }

    fun refreshViews() {
        binding.optionExcellent.isSelected = rating == SpeedRating.EXCELLENT
        binding.optionGood.isSelected = rating == SpeedRating.GOOD
        binding.optionPoor.isSelected = rating == SpeedRating.POOR
        val current = rating
        // Decides between the plain completion flow and the customer-service flow. It drives the
        // tag title, the service tip and, through updateButtons, the button texts and backgrounds.
        val extremeExperience = SpeedReportUtils.isExtremeRating(current)
        binding.tvRatingDesc.text = when (current) {
            SpeedRating.EXCELLENT -> "很高兴本次加速够稳，可顺手点选标签后一键完成评价"
            SpeedRating.GOOD -> "可勾选遇到的小波动，点击下方按钮联系在线客服反馈优化"
            SpeedRating.POOR -> "抱歉影响了体验，勾选问题现象后一键联系在线客服定位处理"
            null -> "选择最贴近本次体验的一档"
        }
        binding.tvRatingDesc.setTextColor(
            ContextCompat.getColor(
                this,
                when (current) {
                    SpeedRating.EXCELLENT -> R.color.primary_orange
                    SpeedRating.GOOD -> R.color.primary_orange_dark
                    SpeedRating.POOR -> R.color.destructive
                    null -> R.color.text_hint
                }
            )
        )
        binding.tvTagsTitle.text = if (extremeExperience) "问题现象（可多选，将一并复制给客服）" else "快捷体感（可多选）"
        // Tag title and chips appear only once a rating exists. renderTags empties the chip
        // container for a null rating.
        binding.tvTagsTitle.visibility = if (current == null) View.GONE else View.VISIBLE
        binding.flexTags.visibility = if (current == null) View.GONE else View.VISIBLE
        binding.layoutServiceTip.visibility = if (extremeExperience) View.VISIBLE else View.GONE
        renderTags()
        updateButtons()
    }

    private fun renderTags() {
        val current = rating ?: run {
            binding.flexTags.removeAllViews()
            return
        }
        val tags = when (current) {
            SpeedRating.EXCELLENT -> SpeedReportUtils.positiveTags
            SpeedRating.GOOD, SpeedRating.POOR -> SpeedReportUtils.issueTags
        }
        // Drops any selected tag that is not in the current rating's list, for example tags
        // restored from a bundle after the tag lists changed.
        selectedTags.retainAll(tags.toSet())
        // The whole chip row is rebuilt on every call, including every tag toggle, so each chip's
        // selected and enabled state always comes from selectedTags and the busy flags.
        binding.flexTags.removeAllViews()
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_md)
        tags.forEach { tag ->
            val chip = TextView(this).apply {
                text = tag
                gravity = Gravity.CENTER
                minHeight = resources.getDimensionPixelSize(R.dimen.button_height)
                setPadding(spacing * 2, spacing, spacing * 2, spacing)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(ContextCompat.getColorStateList(this@AccelerationFeedbackActivity, R.color.speed_feedback_tag_text))
                setBackgroundResource(R.drawable.bg_speed_feedback_tag)
                isSelected = selectedTags.contains(tag)
                // Matches updateRatingEnabled, which also toggles these chips without rebuilding
                // them.
                isEnabled = !opening && !submitting
                setOnClickListener {
                    // Toggles membership. The chip then redraws through renderTags rather than
                    // flipping its own selected state.
                    if (selectedTags.contains(tag)) selectedTags.remove(tag) else selectedTags.add(tag)
                    hideError()
                    renderTags()
                    updateButtons()
                }
            }
            binding.flexTags.addView(chip, FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = spacing
                bottomMargin = spacing
            })
        }
    }

    fun openMainActivity() {
        // The target activity is named by string, with tab index 1. CLEAR_TOP with SINGLE_TOP
        // reuses an existing main screen instead of stacking a new one.
        val intent = Intent().setClassName(this, "com.dornenor.speedclient.MainActivity")
            .putExtra("target_tab", 1)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A failed start is swallowed, and this screen finishes either way, so back and close
        // never leave the user stuck here.
        runCatching { startActivity(intent) }
        finish()
    }

    fun setSubmitting(inProgress: Boolean) {
        submitting = inProgress
        // Starting a new attempt clears the earlier failure, so the label shows "提交中..." instead
        // of retry text.
        if (inProgress) submitFailed = false
        updateRatingEnabled()
        binding.progressSubmitting.visibility = if (inProgress) View.VISIBLE else View.GONE
        updateButtons()
    }

    fun openCustomerService(url: String) {
        // The toast is shown inside the same runCatching block, so any exception from the toast or
        // from starting the page counts as a failed open.
        val opened = runCatching {
            Toast.makeText(this, "已复制本次加速诊断信息，可直接粘贴发给客服", Toast.LENGTH_LONG).show()
            startActivity(
                Intent().setClassName(this, "com.dornenor.speedclient.WebActivity")
                    .putExtra("url", url)
                    .putExtra("title", "在线客服")
            )
        }.isSuccess
        // On success this screen closes. On failure it stays, sets openFailed so the primary
        // button reads "重试联系客服", and shows the error.
        if (opened) finish() else {
            openFailed = true
            showError("无法打开在线客服页面，请稍后重试（本次诊断信息已复制）")
            updateButtons()
        }
    }

    fun setOpening(inProgress: Boolean) {
        opening = inProgress
        // Like setSubmitting, a new attempt clears the previous open failure.
        if (inProgress) openFailed = false
        updateRatingEnabled()
        binding.progressOpening.visibility = if (inProgress) View.VISIBLE else View.GONE
        updateButtons()
    }

    fun saveFeedbackRecord(finalRating: SpeedRating, content: String) {
        // Written under one fixed key, so each new feedback replaces the previous record. Tags are
        // copied from the current selection at call time.
        AppPreferences.putJson(
            AccelerationFeedbackRecord(
                gameId = summary.gameId,
                rating = finalRating.label,
                tags = selectedTags.toList(),
                content = content,
                createdAt = System.currentTimeMillis()
            ),
            "last_acceleration_feedback"
        )
    }

    fun updateRatingEnabled() {
        val enabled = !opening && !submitting
        binding.optionExcellent.isEnabled = enabled
        binding.optionGood.isEnabled = enabled
        binding.optionPoor.isEnabled = enabled
        // Updates the existing chips in place, so busy changes do not need a rebuild.
        repeat(binding.flexTags.childCount) { index -> binding.flexTags.getChildAt(index).isEnabled = enabled }
    }

    fun updateButtons() {
        val current = rating
        val busy = opening || submitting
        val canSubmit = current != null && !busy
        val extremeExperience = SpeedReportUtils.isExtremeRating(current)
        binding.btnPrimaryAction.isEnabled = canSubmit
        // Busy gives 0.78, ready gives 1, and no rating gives 0.58. For example, a rating chosen
        // while submitting is still 0.78 even though the button is disabled.
        binding.btnPrimaryAction.alpha = if (busy) .78f else if (canSubmit) 1f else .58f
        binding.btnPrimaryAction.setBackgroundResource(if (extremeExperience) R.drawable.btn_speed_danger_primary else R.drawable.btn_speed_primary)
        // The service icon shows only for extreme ratings and hides while opening, when the label
        // reads "正在打开客服...".
        binding.ivServiceIcon.visibility = if (extremeExperience && !opening) View.VISIBLE else View.GONE
        binding.ivServiceIcon.setColorFilter(ContextCompat.getColor(this, R.color.primary_orange))
        // Order matters here: opening beats openFailed, so a retry in progress never shows the
        // retry text.
        binding.tvPrimaryAction.text = when {
            extremeExperience && opening -> "正在打开客服..."
            extremeExperience && openFailed -> "重试联系客服"
            extremeExperience -> "联系客服反馈"
            else -> "完成评价"
        }
        binding.tvPrimaryAction.setTextColor(
            ContextCompat.getColor(
                this,
                if (!canSubmit) R.color.text_hint else if (extremeExperience) R.color.primary_orange else R.color.text_primary
            )
        )

        binding.btnSubmitFeedback.visibility = if (extremeExperience) View.VISIBLE else View.GONE
        // The secondary submit button exists only for extreme ratings, giving those users a way to
        // record feedback without contacting support.
        binding.btnSubmitFeedback.isEnabled = canSubmit && extremeExperience
        binding.btnSubmitFeedback.alpha = when {
            submitting -> .78f
            // Reads the isEnabled value just set above, so a disabled button that is not
            // submitting fades to 0.58.
            !binding.btnSubmitFeedback.isEnabled -> .58f
            else -> 1f
        }
        binding.tvSubmitFeedback.text = when {
            submitting -> "提交中..."
            submitFailed -> "重试提交"
            else -> "提交反馈"
        }
        // Keeps the accessibility description equal to the visible label, including the progress
        // and retry texts.
        binding.btnSubmitFeedback.contentDescription = binding.tvSubmitFeedback.text
        binding.tvSubmitFeedback.setTextColor(
            ContextCompat.getColor(
                this,
                if ((canSubmit || submitting) && extremeExperience) R.color.text_primary else R.color.text_hint
            )
        )
        binding.tvSelectRatingHint.visibility = if (current != null) View.GONE else View.VISIBLE
    }

    fun showSuccess(animate: Boolean) {
        binding.layoutFeedbackForm.visibility = View.GONE
        binding.layoutSuccess.visibility = View.VISIBLE
        binding.tvTopAction.text = "完成"
        // Without animation, the panel keeps its current alpha. The restore path relies on this,
        // showing the panel at once.
        if (animate) {
            binding.layoutSuccess.alpha = 0f
            binding.layoutSuccess.animate().alpha(1f).setDuration(220).start()
        }
    }

    fun showError(message: String) {
        binding.tvError.text = message
        binding.tvError.visibility = View.VISIBLE
    }

    /**
     * Any user edit clears the error. Button labels are redrawn only when a failure flag was
     * actually reset.
     */
    fun hideError() {
        binding.tvError.visibility = View.GONE
        if (submitFailed || openFailed) {
            submitFailed = false
            openFailed = false
            updateButtons()
        }
    }

    companion object {
        val scope = CoroutineScope(com.alipay.security.mobile.module.d.d.a() + Dispatchers.IO)
        private const val EXTRA_GAME_ID = "feedback_game_id"
        private const val EXTRA_GAME_NAME = "feedback_game_name"
        private const val EXTRA_GAME_ICON = "feedback_game_icon"
        private const val EXTRA_AREA_NAME = "feedback_area_name"
        private const val EXTRA_NODE_NAME = "feedback_node_name"
        private const val EXTRA_MODE_NAME = "feedback_mode_name"
        private const val EXTRA_AREA_ID = "feedback_area_id"
        private const val EXTRA_METHOD_ID = "feedback_method_id"
        private const val EXTRA_DURATION_MS = "feedback_duration_ms"
        private const val EXTRA_AVG_DELAY_MS = "feedback_avg_delay_ms"
        private const val EXTRA_JITTER_MS = "feedback_jitter_ms"
        private const val STATE_RATING = "acceleration_feedback_rating"
        private const val STATE_TAGS = "acceleration_feedback_tags"
        private const val STATE_SUCCESS = "acceleration_feedback_success"

        fun createIntent(context: Context, summary: AccelerationSessionSummary): Intent =
            Intent(context, AccelerationFeedbackActivity::class.java)
                .putExtra(EXTRA_GAME_ID, summary.gameId)
                .putExtra(EXTRA_GAME_NAME, summary.gameName)
                .putExtra(EXTRA_GAME_ICON, summary.gameIconUrl)
                .putExtra(EXTRA_AREA_NAME, summary.areaName)
                .putExtra(EXTRA_NODE_NAME, summary.nodeName)
                .putExtra(EXTRA_MODE_NAME, summary.modeName)
                .putExtra(EXTRA_AREA_ID, summary.selectedAreaId)
                .putExtra(EXTRA_METHOD_ID, summary.selectedMethodId)
                .putExtra(EXTRA_DURATION_MS, summary.durationMs)
                .putExtra(EXTRA_AVG_DELAY_MS, summary.avgDelayMs)
                .putExtra(EXTRA_JITTER_MS, summary.jitterMs)

        val serviceUrl: String
            get() {
                // Uses the saved URL when it is non-blank after trimming, otherwise the configured
                // service link. If both are blank, the result is an empty string and no session id
                // is added.
                val savedUrl = AppPreferences.getCustomerServiceUrl()
                val fallbackUrl = MemoryCache.appConfig?.serviceLink.orEmpty()
                val userId = AppPreferences.getUserId()
                return savedUrl.trim().ifBlank { fallbackUrl.trim() }.takeIf { it.isNotEmpty() }
                    ?.let { url ->
                        if (url.contains("chat.service.example", ignoreCase = true)) url
                        else UrlGuard.appendSessionId(url, userId)
                    }.orEmpty()
            }

        /**
         * Checks the in-memory user first, then parses the stored JSON. A missing value or a parse
         * failure returns null.
         */
        fun loadCachedUser(): User? = MemoryCache.user
            ?: AppPreferences.getString("cached_user_info")?.let {
                runCatching { AppPreferences.getGson().fromJson(it, User::class.java) }.getOrNull()
            }
    }
}
