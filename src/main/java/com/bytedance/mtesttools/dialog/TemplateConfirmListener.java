/*
 * On confirm, closes TemplateDialog and, if it has a callback, writes the chosen templateType into
 * the AdSlotDetailActivity behind it and sets the matching label.
 */
package com.bytedance.mtesttools.dialog;

import android.view.View;

import com.bytedance.mtesttools.act.AdSlotDetailActivity;

public final class TemplateConfirmListener implements View.OnClickListener {
    public final TemplateDialog dialog;

    public TemplateConfirmListener(TemplateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        TemplateDialog self = dialog;
        self.dismiss();
        if (self.callback != null) {
            int type = self.templateType;
            TemplateDialog.TemplateCallback callback = self.callback;
            AdSlotDetailActivity.TemplateSelectCallback callbackImpl = (AdSlotDetailActivity.TemplateSelectCallback) callback;
            AdSlotDetailActivity activity = callbackImpl.activity;
            activity.templateType = type;
            // Type 1 has two labels that mirror TemplateDialog's first radio: adType 7 gets the
            // first, and every other adType gets the second.
            if (type == 1) {
                if (activity.slotConfig.adType == 7) {
                    activity.templateText.setText("模版（模版2.0）");
                } else {
                    activity.templateText.setText("模板（含广点通1.0）");
                }
            } else if (type == 2) {
                activity.templateText.setText("自渲染");
            } else {
                // Reached for type 3 from the second template radio, and for any other value that
                // is not 1 or 2.
                activity.templateText.setText("模板（含广点通2.0）");
            }
        }
    }
}
