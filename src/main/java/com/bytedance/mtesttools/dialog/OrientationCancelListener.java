/*
 * Closes the orientation dialog without using the callback, so the activity's orientation and
 * label stay as they were.
 */
package com.bytedance.mtesttools.dialog;

import android.view.View;

public final class OrientationCancelListener implements View.OnClickListener {
    public final OrientationDialog dialog;

    public OrientationCancelListener(OrientationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        OrientationDialog self = dialog;
        self.dismiss();
    }
}
