/*
 * Dismisses the template dialog without calling back, leaving the activity's templateType and
 * label unchanged.
 */
package com.bytedance.mtesttools.dialog;

import android.view.View;

public final class TemplateCancelListener implements View.OnClickListener {
    public final TemplateDialog dialog;

    public TemplateCancelListener(TemplateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        TemplateDialog self = dialog;
        self.dismiss();
    }
}
