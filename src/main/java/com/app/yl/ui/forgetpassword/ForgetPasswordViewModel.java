/*
 * Holds the password-reset form and its two server calls: requesting a verification code and
 * submitting a new password. account, code and newPassword are bound fields. Each command checks
 * that the fields it needs are non-empty, classifies the account as "1" or "2" through getStrType,
 * and calls DataRepository with the scheduler and exception transformers applied. A successful
 * code request fires uc.countDownEvent for the activity's timer, and a successful reset closes the
 * screen. A separate eye command switches the password icon and input type together.
 */
package com.app.yl.ui.forgetpassword;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.data.DataRepository;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.app.yl.R;

public class ForgetPasswordViewModel extends ToolbarViewModel<DataRepository> {
    public ObservableField<String> account = new ObservableField<>();
    public ObservableField<String> code = new ObservableField<>();
    public ObservableField<String> newPassword = new ObservableField<>();
    public ObservableInt eyeVisble = new ObservableInt(View.GONE);
    public ObservableField<String> eyeSrc = new ObservableField<>("android.resource://" +
            AppUtils.getAppPackageName() + "/" + R.mipmap.ic_password_hidden);
    /**
     * Starts at 129 to match isVisible true and the hidden icon. The eye command keeps this value,
     * eyeSrc and isVisible in step.
     */
    public ObservableInt loginEditTextInputType = new ObservableInt(129);

    public UIChangeObservable uc = new UIChangeObservable();
    public boolean isVisible = true;

    public ForgetPasswordViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);
        // Each click flips all three values at once. From the start state, one click gives the
        // shown icon with 144, and a second click returns to the hidden icon with 129.
        onEyeClickCommand = new BindingCommand<>(() -> {
            if (isVisible) {
                isVisible = false;
                eyeSrc.set("android.resource://" +
                        AppUtils.getAppPackageName() + "/" + R.mipmap.ic_password_shown);
                loginEditTextInputType.set(144);
            } else {
                isVisible = true;
                eyeSrc.set("android.resource://" +
                        AppUtils.getAppPackageName() + "/" + R.mipmap.ic_password_hidden);
                loginEditTextInputType.set(129);
            }
        });

    }

    public class UIChangeObservable {
        /**
         * SingleLiveEvent delivers each call once, so a new observer, such as the activity after
         * re-creation, does not restart the countdown.
         */
        SingleLiveEvent countDownEvent = new SingleLiveEvent();
    }


    public BindingCommand onSmsCodeGetClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            String account = ForgetPasswordViewModel.this.account.get();
            // Only the account is required to request a code. The code and password fields are not
            // checked here.
            if (ObjectUtils.isEmpty(account)) {
                ToastUtils.showShort("请输入手机号或者邮箱");
                return;
            }
            String strType = getStrType(account);
            // The reset request recomputes the type with the same getStrType, so both requests
            // classify an unchanged account the same way.
            model.DornenorFindPwdSendCode(account,strType)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new NativeDisposableObserver<String>(ForgetPasswordViewModel.this) {
                        @Override
                        public void onResult(String res) {
                            ToastUtils.showShort("验证码发送成功");
                            uc.countDownEvent.call();
                        }
                    });

        }
    });

    public BindingCommand onEyeClickCommand;


    public BindingCommand forgetActionClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            String account = ForgetPasswordViewModel.this.account.get();
            // Fields are checked in the order account, code, password. The first empty one stops
            // the click with its own toast, so each click shows at most one message.
            if (ObjectUtils.isEmpty(account)) {
                ToastUtils.showShort("请输入手机号或者邮箱");
                return;
            }
            String code = ForgetPasswordViewModel.this.code.get();
            if (ObjectUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入验证码");
                return;
            }
            String newPassWord = ForgetPasswordViewModel.this.newPassword.get();
            if (ObjectUtils.isEmpty(newPassWord)) {
                ToastUtils.showShort("请输入密码");
                return;
            }


            model.DornenorFindPwdModifyPwd(account, getStrType(account), code, newPassWord)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new NativeDisposableObserver<String>(ForgetPasswordViewModel.this) {
                        @Override
                        public void onResult(String res) {
                            ToastUtils.showShort("密码重置成功");
                            // Leaving the screen only in onResult means a failed reset keeps the
                            // form open.
                            ForgetPasswordViewModel.this.finish();
                        }
                    });

        }
    });

    @NonNull
    private String getStrType(String account) {
        String strType = "1";
        if (isEmail(account)) {
            strType = "2";
        }
        return strType;
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }


}
