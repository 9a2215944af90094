/*
 * Shows a two-choice orientation picker with cancel and confirm buttons. The radio listener writes
 * the choice into orientation, and the confirm listener reads it and passes it to the callback's
 * activity; cancel only dismisses. Touches outside don't close the dialog, so only these buttons
 * do.
 */
package com.bytedance.mtesttools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.mtesttools.R;
import com.bytedance.mtesttools.act.AdSlotDetailActivity;

public final class OrientationDialog extends Dialog {
    public OrientationDialog(Context context, AdSlotDetailActivity.OrientationSelectCallback callback) {
        super(context);
        setContentView(R.layout.mtt_slot_orientation_dialog);
        this.callback = callback;
        RadioGroup group = (RadioGroup) findViewById(R.id.mtt_orientation_radio_group);
        TextView cancel = (TextView) findViewById(R.id.mtt_dialog_cancel);
        TextView confirm = (TextView) findViewById(R.id.mtt_dialog_confirm);
        Window w = getWindow();
        if (w != null) {
            // Clears the default window background, so only what the inflated layout draws is
            // visible.
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCanceledOnTouchOutside(false);
        group.setOnCheckedChangeListener(new OrientationRadioListener(this));
        cancel.setOnClickListener(new OrientationCancelListener(this));
        confirm.setOnClickListener(new OrientationConfirmListener(this));
    }

    public interface OrientationCallback {
    }

    /**
     * Starts at 1, which is the value confirm uses if no radio change has fired.
     */
    public int orientation = 1;

    public final OrientationCallback callback;
}
