package com.dornenor.feature.home;

import android.view.View;

import com.dornenor.core.util.ActivityStack;
import com.dornenor.speedclient.PermissionActivity;

/**
 * 权限引导弹窗按钮监听：mode 为 0 时不做处理，否则结束全部 Activity。
 */
public final class PermissionClickListener implements View.OnClickListener {

    public final int mode;

    public PermissionClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Any nonzero mode ends every activity through ActivityStack.finishAll; mode 0
        // makes the click do nothing.
        if (mode == 0) {
            return;
        }

        int PERMISSION_DEFAULT_STATE = PermissionActivity.DEFAULT_STATE;
        ActivityStack.finishAll();
    }
}
