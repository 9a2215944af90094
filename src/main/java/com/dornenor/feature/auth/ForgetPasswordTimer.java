/*
 * Runs a 60-second countdown on ForgetPasswordActivity's get-code button, ticking every second.
 * Each tick disables the button and shows the remaining seconds; onFinish clears verifying and
 * restores the button only when sending is false and the activity is alive.
 */
package com.dornenor.feature.auth;

import android.os.CountDownTimer;

public final class ForgetPasswordTimer extends CountDownTimer {

    public final ForgetPasswordActivity activity;

    public ForgetPasswordTimer(ForgetPasswordActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.verifying = false;
        if (!activity.sending && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.getBinding().sendCodeText.setEnabled(true);
            activity.getBinding().sendCodeText.setText("获取验证码");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.getBinding().sendCodeText.setEnabled(false);
        // Integer division drops the fraction, e.g. 59400 ms left shows "59s"; unlike onFinish, no
        // lifecycle check runs here.
        activity.getBinding().sendCodeText.setText((millisUntilFinished / 1000) + "s");
    }
}
