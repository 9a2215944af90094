/*
 * Dialog fragment that shows a tip message with a confirm button that closes it; layout and bottom
 * placement come from BaseDialogFragment.
 */
package com.app.yl.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.yl.R;

public class ActivateSuccessDialog extends BaseDialogFragment {
    TextView tv_tip, tv_confirm;
    Context context;

    public ActivateSuccessDialog() {
    }

    public ActivateSuccessDialog(Context context) {
        this.context = context;
    }

    @Override
    public int contentViewResId() {
        return R.layout.dialog_activate_success;
    }

    @Override
    public void initView(View contentView, Dialog dialog) {
        // getArguments() must hold a Bundle with a "tip" string, set before the dialog is shown;
        // setText shows whatever that string is.
        String tip = getArguments().getString("tip");
        tv_tip = contentView.findViewById(R.id.tv_tip);
        tv_confirm = contentView.findViewById(R.id.tv_confirm);
        tv_tip.setText(tip);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
