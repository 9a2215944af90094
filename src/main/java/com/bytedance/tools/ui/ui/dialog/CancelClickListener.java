/*
 * Closes the dialog when its cancel button is tapped, through the DialogCallback set as the
 * dialog's listener; with no listener set, the tap does nothing.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.view.View;

import com.bytedance.tools.ui.view.SettingAdapter;

public final class CancelClickListener implements View.OnClickListener {
    public CancelClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MessageDialog.Listener listener = this.dialog.listener;
        if (listener != null) {
            SettingAdapter.ItemClickListener.DialogCallback callback =
                    (SettingAdapter.ItemClickListener.DialogCallback) listener;
            callback.dialog.dismiss();
        }
    }

    public final MessageDialog dialog;
}
