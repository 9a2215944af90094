/*
 * The SMS-code button's countdown: while it runs the button is disabled and shows the seconds
 * left; at the end it is enabled again with "重新获取".
 */
package com.app.yl.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer {
    /** The button counted on; null once the screen lets it go. */
    private Button mbtnSend;

    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mbtnSend = button;
    }

    public void setMbtnSend(Button mbtnSend) {
        this.mbtnSend = mbtnSend;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mbtnSend == null) {
            return;
        }
        mbtnSend.setEnabled(false);
        mbtnSend.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        if (mbtnSend == null) {
            return;
        }
        mbtnSend.setEnabled(true);
        mbtnSend.setText("重新获取");
    }
}
