/*
 * Two-option dialog whose RadioGroup comes from the layout handed to MessageDialog. Each show
 * checks one option according to useFirstOption, and ConfirmClickListener turns that check into
 * "1" or "0".
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

public final class RadioDialog extends MessageDialog {
    public RadioDialog(Context context) {
        super(context, 2131492946);
        this.useFirstOption = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.optionGroup = (RadioGroup) findViewById(2131297773);
    }


    @Override
    public final void show() {
        super.show();
        RadioGroup radioGroup = this.optionGroup;
        if (radioGroup != null) {
            // The check is reset on every show, so a choice closed without confirming is not kept.
            if (this.useFirstOption) {
                radioGroup.check(2131297721);
            } else {
                radioGroup.check(2131296464);
            }
        }
    }

    public boolean useFirstOption = false;
    public RadioGroup optionGroup;
}
