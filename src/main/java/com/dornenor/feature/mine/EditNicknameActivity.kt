/*
 * Edits a nickname received in the "extra_nickname" extra and hands the validated value back to
 * the caller. initView pre-fills the field with the trimmed value, cut to seven characters, and
 * places the cursor at its end. submitNickname validates the input; when it passes, it sets
 * RESULT_OK with the new name under ActivityParams.EXTRA_NEW_NICKNAME and saves it through
 * saveNickname, which finishes the screen once the server has taken it.
 */
package com.dornenor.feature.mine

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.mine.databinding.ActivityEditNicknameBinding
import kotlinx.coroutines.launch

class EditNicknameActivity : BaseActivity<ActivityEditNicknameBinding>(ActivityEditNicknameBinding::inflate) {

    companion object {
        /**
         * Lists ASCII and full-width punctuation; one such character anywhere rejects the name, so
         * "Tom!" fails and "Tom_1" passes.
         */
        internal val ILLEGAL_CHARS_PATTERN = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！￥……&*（）——|{}【】‘；：”“'。，、？]".toRegex()
    }

    internal var hasChanged = false

    override fun initView() {
        binding.nicknameBack.setOnClickListener { finish() }

        val originalNickname = (intent.getStringExtra("extra_nickname") ?: "")
            .trim().take(7)
        binding.nicknameInput.setText(originalNickname)
        binding.nicknameInput.setSelection(originalNickname.length)

        binding.saveButton.setOnClickListener {
            submitNickname()
        }
    }

    private fun submitNickname() {
        val nick = binding.nicknameInput.text?.toString()?.trim() ?: ""
        val reason = validateNickname(nick)
        if (reason != null) {
            ToastUtil.show(reason)
            return
        }

        hasChanged = true
        binding.saveButton.isEnabled = false

        val resultIntent = Intent().apply { putExtra(ActivityParams.EXTRA_NEW_NICKNAME, nick) }
        setResult(RESULT_OK, resultIntent)
        lifecycleScope.launch { saveNickname(nick, this@EditNicknameActivity) }
    }

    /**
     * Returns the message of the first failed rule, or null when the name is valid. Rules run in
     * this order: empty, length, whitespace, then special characters.
     */
    private fun validateNickname(nick: String): String? {
        if (nick.isEmpty()) return "请输入昵称"
        if (nick.length > ActivityParams.FIELD_MAX_LENGTH) return "昵称请控制在7个汉字以内"
        // The input is already trimmed, so this only catches inner whitespace such as "小 明".
        if (nick.any { it.isWhitespace() }) return "昵称不能包含空格"
        if (ILLEGAL_CHARS_PATTERN.containsMatchIn(nick)) return "不能包含特殊字符：` ~ ! @ # \$ % ^ & * ( ) + = | [ ] { } : ; ' \" , . < > ? / !@#\$%^&*()+={}…"
        return null
    }
}
