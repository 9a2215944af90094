/*
 * Runs a 60-second, one-second-tick countdown on BindPhoneActivity's get-code button. onTick
 * disables it and shows the remaining seconds; onFinish clears sending and restores the button and
 * its label only when codeSent is false and the activity is still alive.
 */
package com.dornenor.feature.auth;

import android.os.CountDownTimer;

public final class BindPhoneTimer extends CountDownTimer {

    public final BindPhoneActivity activity;

    public BindPhoneTimer(BindPhoneActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sending = false;
        if (!activity.codeSent && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.getBinding().bindSendCodeText.setEnabled(true);
            activity.getBinding().bindSendCodeText.setText("获取验证码");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.getBinding().bindSendCodeText.setEnabled(false);
        activity.getBinding().bindSendCodeText.setText((millisUntilFinished / 1000) + "s");
    }
}
