package com.dornenor.speedclient

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Click handler that launches [FloatingBarLaunchCoroutine] in the activity's lifecycle scope. */
class ActivityStartClickListener(
    private val activity: MainActivity
) : (View) -> Unit {
    /**
     * Launching in lifecycleScope ties the coroutine to the activity, so it is cancelled when the
     * activity is destroyed.
     */
    override fun invoke(view: View) {
        activity.lifecycleScope.launch(
            block = FloatingBarLaunchCoroutine(activity)
        )
    }
}
