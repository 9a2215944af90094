/*
 * Shows a template-type picker whose radios feed templateType through TemplateRadioListener.
 * Confirm passes the value to the callback's activity, and cancel only dismisses. Outside touches
 * are ignored, so the dialog closes only through its buttons.
 */
package com.bytedance.mtesttools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.mtesttools.R;
import com.bytedance.mtesttools.act.AdSlotDetailActivity;

public final class TemplateDialog extends Dialog {
    public TemplateDialog(Context context, int templateId, AdSlotDetailActivity.TemplateSelectCallback callback) {
        super(context);
        setContentView(R.layout.mtt_slot_template_dialog);
        this.callback = callback;
        RadioGroup group = (RadioGroup) findViewById(R.id.mtt_orientation_radio_group);
        TextView cancel = (TextView) findViewById(R.id.mtt_dialog_cancel);
        TextView confirm = (TextView) findViewById(R.id.mtt_dialog_confirm);
        RadioButton t1 = (RadioButton) findViewById(R.id.mtt_template_radio_type_template_1);
        RadioButton t2 = (RadioButton) findViewById(R.id.mtt_template_radio_type_template_2);
        // For templateId 7, the first radio gets the same label the confirm listener uses for
        // adType 7. The second template radio is hidden, so type 3 can't be picked from it.
        if (templateId == 7) {
            t1.setText("模版（模版2.0）");
            t2.setVisibility(View.GONE);
        } else {
            t1.setText("模板（含广点通1.0）");
            t2.setVisibility(View.VISIBLE);
        }
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCanceledOnTouchOutside(false);
        group.setOnCheckedChangeListener(new TemplateRadioListener(this));
        cancel.setOnClickListener(new TemplateCancelListener(this));
        confirm.setOnClickListener(new TemplateConfirmListener(this));
    }

    public interface TemplateCallback {
    }

    /**
     * Starts at 2, the value the self_3 radio sets, and is used by confirm if no radio change has
     * fired.
     */
    public int templateType = 2;

    public final TemplateCallback callback;
}
