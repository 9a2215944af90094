/*
 * Redeems a CD key for the current session through the update repository, then shows a short toast
 * with either a fixed success message or the error's own message.
 */
package com.dornenor.feature.speed

import android.widget.Toast
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.data.di.AppModule

/** 兑换 CD Key 并提示结果。 */
private suspend fun SpeedListFragment.exchangeCdKey(cdKey: String) {
    val repository = AppModule.updateRepository.value
    val result = repository.receiveCdKey(AppPreferences.getSessionId(), cdKey)
    // Any other result shows nothing.
    when (result) {
        is Result.Success -> {
            Toast.makeText(requireContext(), "兑换成功", Toast.LENGTH_SHORT).show()
        }
        is Result.Error -> {
            Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
        }
        else -> {}
    }
}
