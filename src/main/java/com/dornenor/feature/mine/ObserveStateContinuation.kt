/*
 * Renders one MineUiState onto the fragment: it stops the refresh spinner once loading ends, binds
 * membership when logged in, and otherwise shows the login layout. Any error message is toasted,
 * then cleared in the view model's mutable state.
 */
package com.dornenor.feature.mine

import android.view.View
import android.widget.Toast

internal class ObserveStateContinuation(private val fragment: MineFragment) {
    operator fun invoke(state: MineUiState) {
        if (!state.isLoading) {
            fragment.binding.refreshLayout.isRefreshing = false
        }
        if (state.isLoggedIn) {
            // Falls back to the cached memberInfo when the state carries no user; if neither
            // exists, nothing is rebound.
            val user = state.user ?: fragment.memberInfo
            user?.let { MineFragment.bindMembership(fragment, it) }
        } else {
            // Cleared so that a later logged-in state without a user cannot rebind the previous
            // member through the fallback above.
            fragment.memberInfo = null
            fragment.binding.llMemberContent.visibility = View.GONE
            fragment.binding.llLogin.visibility = View.VISIBLE
            fragment.binding.rlSet.visibility = View.GONE
            fragment.binding.favoriteCountText.text = "登录后查看会员状态"
            fragment.binding.tvVipDesc.visibility = View.VISIBLE
            fragment.binding.tvVipDesc.text = "登录后可查看套餐与剩余时长"
            fragment.binding.avatarImage.setImageResource(2131624038)
        }
        val message = state.errorMessage
        if (message != null) {
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            // The message is shown once, then cleared from the state
            val stateFlow = fragment.viewModel.mutableUiState
            stateFlow.value = stateFlow.value.copy(errorMessage = null)
        }
    }
}
