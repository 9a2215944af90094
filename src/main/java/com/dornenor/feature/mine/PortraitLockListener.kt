/*
 * Saves the portrait-lock switch state under portrait_locked, then calls com.alipay.a.b.a.k with
 * the settings activity.
 */
package com.dornenor.feature.mine

import android.widget.CompoundButton
import com.dornenor.core.preference.AppPreferences

/**
 * `SettingsActivity` 竖屏锁定开关的回调：保存开关状态。
 */
class PortraitLockListener(private val activity: SettingsActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        AppPreferences.prefs.edit().putBoolean("portrait_locked", isChecked).apply()
        com.alipay.a.b.a.k(activity)
    }
}
