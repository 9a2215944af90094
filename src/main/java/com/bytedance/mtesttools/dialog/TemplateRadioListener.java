/*
 * Maps the checked template radio to the dialog's templateType: self_3 gives 2, template_1 gives 1
 * and template_2 gives 3.
 */
package com.bytedance.mtesttools.dialog;

import android.widget.RadioGroup;

import com.bytedance.mtesttools.R;

public final class TemplateRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final TemplateDialog dialog;

    public TemplateRadioListener(TemplateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        TemplateDialog self = dialog;
        if (checkedId == R.id.mtt_template_radio_type_self_3) {
            self.templateType = 2;
        } else if (checkedId == R.id.mtt_template_radio_type_template_1) {
            self.templateType = 1;
        } else if (checkedId == R.id.mtt_template_radio_type_template_2) {
            // The id suffix and the stored value differ here: template_2 stores 3, and 2 belongs
            // to self_3. Unknown ids change nothing.
            self.templateType = 3;
        }
    }
}
