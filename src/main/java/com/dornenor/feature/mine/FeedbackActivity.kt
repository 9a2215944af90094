/*
 * Lets the user pick a feedback type, write the feedback text and a contact value, with inline
 * error hints that show and clear. Feedback types come from the app config in memory cache when it
 * has any, else from the built-in presets, always through mergeTypes. They are drawn as a grid of
 * three chips per row in renderTypeChips. selectedTypeId is the state shared by the chip click
 * handlers, the default-selection logic and the saved instance state, so a restored choice is
 * highlighted again after recreation. initView also prefills the contact field with the user's
 * phone and, in the account-cancellation scene, seeds the content field.
 */
package com.dornenor.feature.mine

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexboxLayout
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.FeedbackType
import com.dornenor.domain.model.User
import com.dornenor.feature.auth.ActivityClickDispatcher
import com.dornenor.feature.auth.FragmentClickDispatcher
import com.dornenor.feature.mine.databinding.ActivityFeedbackBinding
import kotlinx.coroutines.launch
import com.dornenor.speedclient.R

/**
 * Layout inflation is handed to the base class through the generated binding's inflate reference,
 * and every view access below goes through binding.
 */
class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>(ActivityFeedbackBinding::inflate) {

    // 从启动 Intent 提取反馈场景，如 cancel_account 表示注销流程入口。
    internal val launchScene: String by lazy { intent.getStringExtra(EXTRA_LAUNCH_SCENE).orEmpty() }

    // 保存当前展示的反馈类型列表。
    private var feedbackTypes: List<FeedbackType> = emptyList()

    // 记录当前选中的反馈类型 ID，旋转恢复时用于重新高亮该类型。
    internal var selectedTypeId: String = ""

    // 标记是否正在提交反馈。
    internal var isSubmitting: Boolean = false
        private set

    // 在父类创建前恢复已选中的反馈类型 ID。
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the restored ID is in place before any setup the base
        // class runs; renderTypeChips later prefers it over the scene default and index 0. An
        // absent bundle or key yields an empty string, which renderTypeChips treats as "nothing
        // restored".
        selectedTypeId = savedInstanceState?.getString(STATE_SELECTED_TYPE_ID).orEmpty()
        super.onCreate(savedInstanceState)
    }

    // 保存当前选中的反馈类型 ID，使页面重建后还能还原用户的选择。
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores whichever ID renderTypeChips or a chip click set last. An empty string is saved
        // if no types were ever rendered.
        outState.putString(STATE_SELECTED_TYPE_ID, selectedTypeId)
    }

    // 展示页面默认数据，避免首次进入界面时出现空白或未定义状态。
    override fun initData() {
        // 从内存缓存的应用配置读取反馈类型。
        val cachedFeedbackTypes = MemoryCache.appConfig?.feedbackTypes
            ?.takeIf { it.isNotEmpty() }
            .orEmpty()
        // A missing config, a null list and an empty list all reach the else branch, because
        // takeIf turns an empty list into null and orEmpty turns null back into an empty list.
        if (cachedFeedbackTypes.isNotEmpty()) {
            feedbackTypes = mergeTypes(cachedFeedbackTypes)
            renderTypeChips()
        } else {
            // mergeTypes(emptyList()) returns the preset list directly, so this branch always
            // shows the six preset chips.
            lifecycleScope.launch {
                // 配置中没有类型时回退到内置预设类型，避免反馈表单的业务入口不可用。
                feedbackTypes = mergeTypes(emptyList())
                renderTypeChips()
            }
        }
    }

    // 注册页面内控件的点击和输入监听，使用户操作能够驱动对应的界面变化。
    override fun initView() {
        // 绑定返回和提交按钮的点击事件。
        binding!!.btnBack.setOnClickListener(ActivityClickDispatcher(7, this))
        binding!!.btnSubmit.setOnClickListener(FragmentClickDispatcher(10, this))

        // 监听反馈内容输入变化，实时更新字数并清除已填写后的错误提示。
        binding!!.etContent.addTextChangedListener(object : TextWatcher {
            // 在输入发生变化时更新正文字数并在用户补全内容后清理相关校验提示。
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, so the counter reads "0/200" and never
                // throws.
                val length = s?.length ?: 0
                // 在界面上刷新当前已输入字数，方便用户确认反馈内容的填写长度。
                binding!!.tvContentCount.text = "$length/200"
                // 当用户已经重新输入有效内容时，立即清除字段校验样式和错误文案。
                if (!s.isNullOrBlank()) {
                    // Only a non-blank value clears the field error; typing spaces leaves the
                    // error visible. The form hint is hidden on every change.
                    hideContentError()
                }
                // 隐藏表单提示。
                hideFormHint()
            }

            // 保留系统要求的输入监听接口，当前场景不需要在文本变更前直接处理。
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            // 保留系统要求的输入监听接口，当前场景只需要在输入完成后执行校验刷新。
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // 监听联系方式输入变化，用户重新填写后隐藏已有校验错误。
        binding!!.etContact.addTextChangedListener(object : TextWatcher {
            // 在页面输入状态变化后刷新校验提示，确保用户看到与当前输入一致的操作反馈。
            override fun afterTextChanged(s: Editable?) {
                // 当用户已经重新输入有效内容时，立即清除字段校验样式和错误文案。
                if (!s.isNullOrBlank()) {
                    // Same rule as the content field. It uses the contact error's own views, so
                    // the two fields' errors are cleared independently.
                    hideContactError()
                }
                // 隐藏表单提示。
                hideFormHint()
            }

            // 保留系统要求的输入监听接口，当前场景不需要在文本变更前直接处理。
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            // 保留系统要求的输入监听接口，当前场景只需要在输入完成后执行校验刷新。
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // 默认填入用户的手机号：优先内存缓存，为空时回退到本地持久化的用户信息。
        var defaultPhone = MemoryCache.user?.phone.orEmpty()
        // Fallback order: in-memory user phone first, then the JSON saved under
        // "cached_user_info". A missing entry, malformed JSON or a null phone all end as an empty
        // string.
        if (defaultPhone.isBlank()) {
            val cachedJson = AppPreferences.getStringOrNull("cached_user_info")
            val cachedUser = cachedJson?.let {
                // Any parse exception becomes null, so a corrupt cached entry only skips the
                // prefill instead of crashing the screen.
                try { AppPreferences.getGson().fromJson(it, User::class.java) } catch (e: Exception) { null }
            }
            defaultPhone = cachedUser?.phone.orEmpty()
        }
        // The cursor is moved to the end so that further typing appends to the prefilled number.
        if (defaultPhone.isNotBlank()) {
            binding!!.etContact.setText(defaultPhone)
            binding!!.etContact.setSelection(defaultPhone.length)
        }
        if (launchScene == LAUNCH_SCENE_CANCEL_ACCOUNT) {
            binding!!.etContent.hint = "请填写账号注销需求，并留下可联系到您的QQ或手机号。"
            val currentText = binding!!.etContent.text?.toString().orEmpty()
            // The default request text goes in only when the field is blank, so text that is
            // already in the field is never overwritten.
            if (currentText.isBlank()) {
                binding!!.etContent.setText(CANCEL_ACCOUNT_DEFAULT_CONTENT)
                binding!!.etContent.setSelection(CANCEL_ACCOUNT_DEFAULT_CONTENT.length)
                binding!!.tvContentCount.text = "${CANCEL_ACCOUNT_DEFAULT_CONTENT.length}/200"
            }
        }
    }

    // 将反馈类型渲染为可选中的标签。
    private fun renderTypeChips() {
        // Returns quietly when the binding is already null, so a late call from the coroutine
        // launched in initData does nothing.
        val chipGroup = binding?.llFeedbackTypes ?: return
        // Clearing first keeps repeated calls from stacking duplicate chips.
        chipGroup.removeAllViews()

        // 读取标签的尺寸参数。
        val chipTextSize = resources.getDimension(R.dimen.feedback_chip_text_size)
        val chipMinHeight = resources.getDimensionPixelSize(R.dimen.feedback_chip_min_height)
        val chipHorizontalPadding = resources.getDimensionPixelSize(R.dimen.feedback_chip_padding_horizontal)
        val chipVerticalPadding = resources.getDimensionPixelSize(R.dimen.feedback_chip_padding_vertical)
        val chipSpacing = resources.getDimensionPixelSize(R.dimen.feedback_chip_spacing)
        // 逐项创建标签，每行三个。
        feedbackTypes.forEachIndexed { index, feedbackType ->
            val chip = TextView(this).apply {
                // 给视图分配运行期 ID。
                id = View.generateViewId()
                text = feedbackType.name
                gravity = Gravity.CENTER
                // The dimension is already in pixels, so it is applied as PX to avoid scaling it a
                // second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, chipTextSize)
                minHeight = chipMinHeight
                setPadding(
                    chipHorizontalPadding,
                    chipVerticalPadding,
                    chipHorizontalPadding,
                    chipVerticalPadding,
                )
                setBackgroundResource(R.drawable.bg_feedback_chip)
                setTextColor(getColorStateList(R.color.selector_feedback_chip_text))
                // Only an initial state. The block after the loop always calls
                // highlightSelectedChip, which resets every chip.
                isSelected = index == 0
                // A click records the type's ID before highlighting, so the saved state and any
                // later submit read the chip the user chose.
                setOnClickListener { _ ->
                    selectedTypeId = feedbackType.id
                    highlightSelectedChip(index)
                }
            }
            // A width of 0 with a 31% basis and grow 1 makes each chip start near a third of the
            // row and then stretch to fill it. Three chips plus two gaps fit per row, and a fourth
            // wraps.
            chipGroup.addView(
                chip,
                FlexboxLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    flexBasisPercent = 0.31f
                    flexGrow = 1f
                    bottomMargin = chipSpacing
                    // 每行最后一个标签不留右侧间距。
                    if (index % 3 != 2) {
                        // Indices 0 and 1 get the gap and index 2 does not, and the pattern
                        // repeats every three (3 and 4 get it, 5 does not), so the last chip in
                        // each row ends flush.
                        marginEnd = chipSpacing
                    }
                },
            )
        }
        // 确定默认选中项：优先恢复的类型，其次注销场景下的“其他问题”，否则第一个。
        if (feedbackTypes.isNotEmpty()) {
            // Example: a restored ID "3" against the presets gives index 2. With no restored ID in
            // the cancel scene, "其他问题" gives index 5. An unknown restored ID in the normal scene
            // falls through to null and then to 0.
            val matchedIndex = when {
                selectedTypeId.isNotBlank() && feedbackTypes.any { it.id == selectedTypeId } -> {
                    feedbackTypes.indexOfFirst { it.id == selectedTypeId }
                }
                // If the cancel scene's preferred name is absent, takeIf turns -1 into null, so
                // the elvis operator picks 0 instead of an invalid index.
                launchScene == LAUNCH_SCENE_CANCEL_ACCOUNT -> {
                    feedbackTypes.indexOfFirst { it.name == DEFAULT_SELECTED_TYPE_NAME }.takeIf { it >= 0 }
                }
                else -> null
            } ?: 0
            // selectedTypeId is written here as well, so it always holds a real ID from the
            // current list once chips exist.
            selectedTypeId = feedbackTypes[matchedIndex].id
            highlightSelectedChip(matchedIndex)
        }
    }

    // 更新选中标签的高亮状态，让用户明确当前反馈类型。
    private fun highlightSelectedChip(selectedIndex: Int) {
        val chipGroup = binding?.llFeedbackTypes ?: return
        // Selection is matched by child position, which relies on the chips having been added in
        // the same order as feedbackTypes.
        for (index in 0 until chipGroup.childCount) {
            chipGroup.getChildAt(index).isSelected = index == selectedIndex
        }
    }

    // 切换提交中状态，并同步提交按钮和输入框的可用状态。
    internal fun setSubmitting(submitting: Boolean) {
        // Turning the button and both inputs off together keeps the text from changing while a
        // submission is marked as in progress.
        isSubmitting = submitting
        binding!!.btnSubmit.isEnabled = !submitting
        binding!!.btnSubmit.alpha = if (submitting) 0.72f else 1f
        binding!!.loadingSubmit.visibility = if (submitting) View.VISIBLE else View.GONE
        binding!!.tvSubmitText.text = if (submitting) "提交中..." else "提交反馈"
        binding!!.etContent.isEnabled = !submitting
        binding!!.etContact.isEnabled = !submitting
    }

    // 展示当前输入或选择问题，帮助用户理解需要处理的数据字段。
    internal fun showContentError(message: String) {
        binding!!.tvContentError.text = message
        binding!!.tvContentError.visibility = View.VISIBLE
        // The error background goes on the content wrapper layout, not on the EditText.
        // hideContentError must reset that same view.
        binding!!.layoutContent.setBackgroundResource(R.drawable.bg_form_input_error)
        binding!!.etContent.requestFocus()
    }

    // 展示当前输入或选择问题，帮助用户理解需要处理的数据字段。
    internal fun showContactError(message: String) {
        binding!!.tvContactError.text = message
        binding!!.tvContactError.visibility = View.VISIBLE
        // Unlike the content field, the error background goes straight on the contact EditText,
        // and hideContactError resets the same view.
        binding!!.etContact.setBackgroundResource(R.drawable.bg_form_input_error)
        binding!!.etContact.requestFocus()
    }

    // 隐藏表单的全局提示。
    internal fun hideFormHint() {
        binding!!.tvFormHint.visibility = View.GONE
    }

    // 清除反馈内容的错误状态，让用户修改输入后立即获得干净的校验结果。
    internal fun hideContentError() {
        binding!!.tvContentError.visibility = View.GONE
        binding!!.layoutContent.setBackgroundResource(R.drawable.bg_form_input)
    }

    // 清除联系方式的错误状态，让用户修改输入后立即获得干净的校验结果。
    internal fun hideContactError() {
        binding!!.tvContactError.visibility = View.GONE
        binding!!.etContact.setBackgroundResource(R.drawable.bg_form_input)
    }

    /**
     * The scene key and value must match what the launching screen puts into the Intent, or the
     * cancel-account prefill and default selection never trigger.
     */
    companion object {
        private const val EXTRA_LAUNCH_SCENE = "extra_launch_scene"
        private const val LAUNCH_SCENE_CANCEL_ACCOUNT = "cancel_account"
        private const val STATE_SELECTED_TYPE_ID = "state_selected_type_id"
        private const val DEFAULT_SELECTED_TYPE_NAME = "其他问题"
        private const val CANCEL_ACCOUNT_DEFAULT_CONTENT = "申请注销账号，请联系我处理。"

        // 未配置反馈类型时使用的本地预设值。
        private val presetTypes = listOf(
            FeedbackType(id = "1", name = "游戏加速"),
            FeedbackType(id = "2", name = "程序错误"),
            FeedbackType(id = "3", name = "反馈建议"),
            FeedbackType(id = "4", name = "游戏推荐"),
            FeedbackType(id = "5", name = "举报问题"),
            FeedbackType(id = "6", name = "其他问题"),
        )

        /**
         * 合并服务端反馈类型与预设类型：名称命中预设类型的服务端类型按预设顺序排在前面，
         * 其余 ID 未出现过的服务端类型追加在后面；服务端列表或合并结果为空时返回预设类型。
         */
        fun mergeTypes(serverTypes: List<FeedbackType>): List<FeedbackType> {
            // An empty server list returns the shared presets list itself, not a copy.
            if (serverTypes.isEmpty()) return presetTypes
            // Each preset picks the first server type with the same name, keeping the server's ID,
            // in preset order. Presets with no matching name are dropped. Example: server [9
            // "其他问题", 2 "新类型"] gives [9 "其他问题"] here.
            val merged = presetTypes.mapNotNull { preset ->
                serverTypes.find { it.name == preset.name }
            }.toMutableList()
            // Unmatched server types are appended in server order, deduplicated by ID. Continuing
            // the example, 9 is already present and 2 is added, so the result is [9 "其他问题", 2
            // "新类型"].
            serverTypes.forEach { type ->
                if (merged.none { it.id == type.id }) merged.add(type)
            }
            return merged.ifEmpty { presetTypes }
        }
    }
}
