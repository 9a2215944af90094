/*
 * Counts down sixty seconds in one-second ticks after a verification code is sent. While it runs,
 * it keeps the activity's send-code button disabled and shows the remaining seconds on it. It
 * reads and writes the activity's isCounting and isSubmitting flags.
 */
package com.dornenor.feature.mine;

import android.os.CountDownTimer;

import com.dornenor.feature.mine.databinding.ActivityChangePhoneBinding;

public final class VerifyCodeTimer extends CountDownTimer {

    public final ChangePhoneActivity activity;

    public VerifyCodeTimer(ChangePhoneActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        ChangePhoneActivity activity = this.activity;
        // Disabling on every tick keeps the button off even if other code enabled it during the
        // countdown.
        ChangePhoneActivity.getBinding(activity).sendCodeButton.setEnabled(false);
        ActivityChangePhoneBinding binding = ChangePhoneActivity.getBinding(activity);
        StringBuilder sb = new StringBuilder();
        // Integer division truncates. For example, 59800 ms left shows as 59s, and the last tick,
        // with under a second left, shows 0s.
        sb.append(millisUntilFinished / 1000);
        sb.append('s');
        binding.sendCodeButton.setText(sb.toString());
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        // The button is restored only when the activity is still alive. This avoids touching
        // views of a finished screen.
        this.activity.isCounting = false;
        {
            ChangePhoneActivity activity = this.activity;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                ChangePhoneActivity.getBinding(activity).sendCodeButton.setEnabled(true);
                ChangePhoneActivity.getBinding(activity).sendCodeButton.setText("获取验证码");
            }
        }
    }
}
