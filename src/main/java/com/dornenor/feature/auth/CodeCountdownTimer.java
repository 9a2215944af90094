/*
 * Runs a 60-second countdown on the code hint of PhoneLoginFragment, ticking once a second.
 */
package com.dornenor.feature.auth;

import android.os.CountDownTimer;

import com.dornenor.feature.auth.databinding.FragmentPhoneLoginBinding;

public final class CodeCountdownTimer extends CountDownTimer {

    public final PhoneLoginFragment fragment;

    public CodeCountdownTimer(PhoneLoginFragment fragment) {
        super(60000L, 1000L);
        this.fragment = fragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        PhoneLoginFragment frag = this.fragment;
        FragmentPhoneLoginBinding binding = PhoneLoginFragment.getBinding(frag);
        // Re-disabled on every tick, so the hint stays untappable while the countdown runs.
        binding.hintText.setEnabled(false);

        FragmentPhoneLoginBinding binding2 = PhoneLoginFragment.getBinding(frag);
        // Integer division truncates, so 59500 ms shows "59s".
        long seconds = millisUntilFinished / 1000;
        binding2.hintText.setText(seconds + "s");
    }

    @Override
    public final void onFinish() {
        PhoneLoginFragment frag = this.fragment;
        // The flag is set before updateSendCodeButton runs, so that call sees it as false.
        frag.canSendCode = false;
        frag.updateSendCodeButton();
    }
}
