/*
 * Records the checked orientation radio in the dialog, as 1 for the vertical id or 2 for the
 * horizontal id.
 */
package com.bytedance.mtesttools.dialog;

import android.widget.RadioGroup;

import com.bytedance.mtesttools.R;

public final class OrientationRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final OrientationDialog dialog;

    public OrientationRadioListener(OrientationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        OrientationDialog self = dialog;
        if (checkedId == R.id.mtt_orientation_radio_vertical) {
            self.orientation = 1;
        } else if (checkedId == R.id.mtt_orientation_radio_horizontal) {
            // Any other id leaves the previous value in place.
            self.orientation = 2;
        }
    }
}
