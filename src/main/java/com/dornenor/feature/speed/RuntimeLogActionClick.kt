package com.dornenor.feature.speed

import android.view.View

/** 日志动作按钮点击。 */
class RuntimeLogActionClick(private val activity: RuntimeLogActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Mode 0 closes; any other value switches to runtime logs, redrawing only on change.
        when (mode) {
            0 -> activity.finish()
            else -> if (activity.currentSource != RuntimeLogActivity.LogSource.Runtime) { activity.currentSource = RuntimeLogActivity.LogSource.Runtime; activity.showLogContent() }
        }
    }
}
