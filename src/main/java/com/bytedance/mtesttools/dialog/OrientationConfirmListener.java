/*
 * Applies the orientation picked in OrientationDialog to the AdSlotDetailActivity behind its
 * callback, storing the value and updating that activity's label.
 */
package com.bytedance.mtesttools.dialog;

import android.view.View;

import com.bytedance.mtesttools.act.AdSlotDetailActivity;

public final class OrientationConfirmListener implements View.OnClickListener {
    public final OrientationDialog dialog;

    public OrientationConfirmListener(OrientationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        OrientationDialog self = dialog;
        // The dialog is dismissed first, so it closes even when no callback was given.
        self.dismiss();
        if (self.callback != null) {
            int orientation = self.orientation;
            OrientationDialog.OrientationCallback callback = self.callback;
            // The cast relies on the constructor, which only accepts an
            // AdSlotDetailActivity.OrientationSelectCallback.
            AdSlotDetailActivity.OrientationSelectCallback callbackImpl = (AdSlotDetailActivity.OrientationSelectCallback) callback;
            AdSlotDetailActivity activity = callbackImpl.activity;
            activity.orientation = orientation;
            // Value 1 picks the first label; any other value, such as 2 from the horizontal radio,
            // picks the second.
            if (orientation == 1) {
                activity.orientationText.setText("\u7ad6\u7248");
            } else {
                activity.orientationText.setText("\u6a2a\u7248");
            }
        }
    }
}
