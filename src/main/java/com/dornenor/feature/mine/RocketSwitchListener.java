/*
 * Saves each change of a switch's checked state as a boolean preference under the key is_rocket,
 * replacing the earlier value.
 */
package com.dornenor.feature.mine;

import android.widget.CompoundButton;

import com.dornenor.core.preference.AppPreferences;

public final class RocketSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.INSTANCE.putBoolean("is_rocket", isChecked);
    }
}
