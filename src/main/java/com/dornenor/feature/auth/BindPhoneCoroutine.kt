/*
 * Sends a phone-binding request built from the stored session and user ids, then updates
 * BindPhoneActivity with the result. Success hides the first layout, shows the second and
 * schedules a delayed task on the activity's handler, while an error shows its message in a toast.
 * It touches views directly, so it must resume on the main thread.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast
import com.dornenor.core.event.AppEvent
import com.dornenor.core.result.Result
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.di.AppModule

class BindPhoneCoroutine(val phone: String, val code: String, val activity: BindPhoneActivity) {
    suspend operator fun invoke() {
        // phone and code are each passed twice, with the literal "2" second; any Result other than
        // Success or Error is ignored.
        when (val output: Result = AppModule.aliPayRepository.bindUser(
            AppPreferences.getSessionId(),
            "2",
            AppPreferences.getUserId(),
            phone,
            code,
            phone,
            code))
        {
            is Result.Success -> {
                AppEvent.AppEventBus.emit(AppEvent.NetworkLost)
                val flag = BindPhoneActivity.DEFAULT_CODE
                activity.binding.firstLinearLayout.visibility = View.GONE
                activity.binding.secondLinearLayout.visibility = View.VISIBLE
                // The task runs 1500 ms later, after the second layout is already visible.
                activity.handler.postDelayed(androidx.appcompat.widget.m(9, activity), 1500L)
            }
            is Result.Error -> Toast.makeText(activity, output.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }
}
