/*
 * Runs the password-reset screen: it binds the layout to a ForgetPasswordViewModel built through
 * AppViewModelFactory, titles the toolbar, and drives the SMS button's countdown. The view model
 * signals through uc.countDownEvent after a code is sent successfully, and the activity reacts by
 * restarting its single CountDownTimerUtils on binding.smsBtn. The activity owns that timer: a new
 * countdown cancels the old one, and onDestroy cancels it.
 */
package com.app.yl.ui.forgetpassword;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityForgetPasswordBinding;
import com.app.yl.utils.CountDownTimerUtils;

import me.goldze.mvvmhabit.base.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity<ActivityForgetPasswordBinding, ForgetPasswordViewModel> {


    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleText("忘记密码");
    }

    private CountDownTimerUtils countDownTimerUtils;
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // This event fires only from the send-code success callback, so the countdown starts only
        // after the server accepts the request.
        viewModel.uc.countDownEvent.observe(this, o -> {
            countDown();
        });
    }

    private void countDown() {
        // Cancelling the old timer first stops two timers from driving the same button if a second
        // send succeeds before the first 60000 ms run out.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        countDownTimerUtils = new CountDownTimerUtils(binding.smsBtn, 60000, 1);
        countDownTimerUtils.onTick(60000);
        countDownTimerUtils.start();
    }

    @Override
    protected void onDestroy() {
        // Cancel and drop the timer before destruction so no later tick reaches binding.smsBtn of
        // a destroyed activity.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
        super.onDestroy();
    }

    @Override
    public ForgetPasswordViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(ForgetPasswordViewModel.class);
    }
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_forget_password;
    }

    @Override
    public int initVariableId() {
        // data binding variable id of the view model
        return 7;
    }

}
