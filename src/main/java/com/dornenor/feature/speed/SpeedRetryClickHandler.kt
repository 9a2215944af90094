/*
 * Retries loading tools only when the load state is FAILED_RETRY and initialized flips atomically
 * from false to true; while it stays true, further taps launch nothing.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SpeedRetryClickHandler(private val fragment: SpeedListFragment) : (View) -> Unit {
    override operator fun invoke(it: View) {
        val vm = fragment.viewModel()
        if (vm.stateFlow.value.toolsLoadState == ThumbnailState.FAILED_RETRY && vm.initialized.compareAndSet(false, true)) {
            vm.viewModelScope.launch(block = RetryLoadToolsCoroutine(vm))
        }
    }
}
