/*
 * Counts down a caller-chosen duration for PhoneLoginFragment in one-second ticks, leaving the
 * text to showCountdownText.
 */
package com.dornenor.feature.auth;

import android.os.CountDownTimer;

public final class PhoneLoginTimer extends CountDownTimer {

    public final PhoneLoginFragment fragment;

    public PhoneLoginTimer(long millisInFuture, PhoneLoginFragment fragment) {
        super(millisInFuture, 1000L);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        // State is reset before refreshSendCodeButton, so the refresh sees no timer, a zero target
        // and isCountingDown false.
        fragment.countDownTimer = null;
        fragment.countdownTarget = 0L;
        fragment.isCountingDown = false;
        fragment.refreshSendCodeButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.showCountdownText(millisUntilFinished);
    }
}
