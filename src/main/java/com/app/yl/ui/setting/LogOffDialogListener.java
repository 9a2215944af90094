/*
 * Handles the two buttons of the account log-off bottom dialog for SettingActivity. The positive
 * button opens the feedback screen, and the neutral button opens a web page whose address is
 * passed under the "url" key.
 */
package com.app.yl.ui.setting;

import android.os.Bundle;

import com.app.yl.helper.BottomDialogHelper;
import com.app.yl.ui.feedback.FeedBackActivity;
import com.app.yl.web.WebActivity;

class LogOffDialogListener implements BottomDialogHelper.onDialogClickLisener {

    final SettingActivity activity;

    LogOffDialogListener(SettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPositive() {
        activity.startActivity(FeedBackActivity.class);
    }

    @Override
    public void onNature() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.vendor-site.example/index/cancellation");
        activity.startActivity(WebActivity.class, bundle);
    }
}
