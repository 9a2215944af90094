/*
 * Maps app events onto MineFragment's view model. Network loss or logout launches
 * refreshDataCoroutine, and a token refresh launches loadDataCoroutine, both in viewModelScope;
 * other events are ignored.
 */
package com.dornenor.feature.mine

import androidx.lifecycle.viewModelScope
import com.dornenor.core.event.AppEvent
import kotlinx.coroutines.launch

fun observeEventsCoroutine(event: AppEvent, fragment: MineFragment) {
    if (event is AppEvent.NetworkLost || event is AppEvent.LoggedOut) {
        val model = fragment.viewModel
        model.viewModelScope.launch { refreshDataCoroutine(model) }
    } else if (event is AppEvent.TokenRefreshed) {
        val model = fragment.viewModel
        model.viewModelScope.launch { loadDataCoroutine(model) }
    }
}
