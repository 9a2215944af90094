/*
 * Runs the login screen and reuses it to change the phone number, bind an account or bind a phone,
 * with the mode chosen by the "tag" intent extra. initParam reads the extras and initView depends
 * on them, so initParam has to run first. initView builds the agreement text with tappable links
 * and fills LoginViewModel's observable fields for the chosen mode. initViewObservable ties
 * view-model events to view actions: hiding the keyboard, sending an SMS code, starting the resend
 * countdown, switching the password field's input type, and allowing login only once the agreement
 * box is ticked.
 */
package com.app.yl.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityLoginBinding;
import com.app.yl.utils.CountDownTimerUtils;
import com.app.yl.utils.UnderLineSpanSelf;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import me.goldze.mvvmhabit.base.BaseActivity;

public class LoginActivity extends BaseActivity<ActivityLoginBinding, LoginViewModel> {

    /**
     * Mode selector taken from the intent; a null or unknown value falls through to plain login.
     */
    private String tag;
    /**
     * Login type code used only in plain login mode; it defaults to the PHONE code when the extra
     * is absent.
     */
    private int type;
    /**
     * Kept so onDestroy can cancel whichever timer countDown last created.
     */
    private  CountDownTimerUtils countDownTimerUtils;


    @Override
    public void initParam() {
        super.initParam();
        tag = getIntent().getStringExtra("tag");
        type = getIntent().getIntExtra("type", LoginViewModel.LOGINTYPE.PHONE.code);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        String ruleStr = "未注册手机号登录后自动生成账号，且代表您已阅读并同意《用户服务协议》、《隐私政策》 ";

        SpannableString ruleText = new SpannableString(ruleStr);

        //startIndex:开始显示下划线的位置,stopIndex:停止显示下划线的位置
        int startIndex = ruleStr.indexOf("《用户服务协议》");
        // Both tag phrases appear in ruleStr, so indexOf finds them: this one starts at index 26
        // and is 8 characters long, giving the span 26–34. If the phrase were removed from the
        // text, indexOf would return -1 and setSpan would throw.
        int stopIndex = startIndex + "《用户服务协议》".length();
        ruleText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                // Opens the service-agreement page in WebActivity, passing its address under the
                // "url" key.
                bundle.putString("url", "https://www.vendor.example/index/termMobile");
                startActivity(WebActivity.class, bundle);
            }
        }, startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件

        //设置下划线
        ruleText.setSpan(new UnderLineSpanSelf(Color.parseColor("#4B63E6")),
                startIndex, stopIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //startIndex:开始设置文字颜色的位置,stopIndex:停止设置文字颜色的位置
        startIndex = ruleStr.indexOf("《隐私政策》");
        // With "《隐私政策》" starting at 35 and 6 characters long, the span is 35–41, which stops
        // before the trailing space.
        stopIndex = startIndex + "《隐私政策》".length();

        ruleText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.vendor.example/index/protocol");
                startActivity(WebActivity.class, bundle);
            }
        }, startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件

        //设置文字颜色
        ruleText.setSpan(new ForegroundColorSpan(Color.parseColor("#4B63E6")),
                startIndex, stopIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first link is underlined in the accent colour and the second link is only coloured;
        // both are clickable.
        binding.rule.setText(ruleText);

        binding.rule.setClickable(true);
        // Without LinkMovementMethod the ClickableSpan handlers would not receive taps.
        binding.rule.setMovementMethod(LinkMovementMethod.getInstance());


        if("changePhone".equals(tag)){
            //更改手机号
            viewModel.type.set(LoginViewModel.LOGINTYPE.CHANGE_PHONE.code);
            // Runs after type is set, so the button state is computed for CHANGE_PHONE.
            viewModel.valideLoginView();//刷新按钮点击状态
            //登录类型切换按钮隐藏
            viewModel.loginTypeBtnVisible.set(View.INVISIBLE);
            viewModel.loginBtnText.set("更换手机号");
            //隐藏底部提示
            viewModel.bottomHintVisible.set(View.GONE);
            viewModel.topImageVisible.set(View.GONE);
            //调整文案提示
            String phone = viewModel.getUserPhone();
            if (!ObjectUtils.isEmpty(phone))
                viewModel.phone.set(phone);
            viewModel.accountHint.set("手机号");
            viewModel.passwordHint.set("验证码");
            viewModel.loginSmsCodeHint.set("请输入验证码");
            viewModel.smsCodeBtnVisible.set(View.VISIBLE);
            // In this mode the second field holds an SMS code, so it takes numeric input.
            binding.etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            viewModel.setTitleText("修改手机");

        }else  if("bindAccount".equals(tag)){
            //绑定账号
            viewModel.type.set(LoginViewModel.LOGINTYPE.BIND_ACCOUNT.code);
            // The bind modes set type first and then let the view model configure the rest of the
            // screen.
            viewModel.bindAccount();
        }else  if("bindPhone".equals(tag)){
            //绑定手机号
            viewModel.type.set(LoginViewModel.LOGINTYPE.BIND_PHONE.code);
            viewModel.bindPhone();
        }
        else {
            //登录
            viewModel.forgetPasswordVisible.set(View.VISIBLE);
            // Only this branch uses the type extra; the other modes overwrite type with fixed
            // codes.
            viewModel.type.set(type);
            viewModel.setLeftBackVisible(View.VISIBLE);
            viewModel.setLeftBackTextVisible(View.GONE);
            // Masks the field because here it holds a real password.
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            String userName = viewModel.getUserName();
            // Prefills the account field only when a stored user name exists.
            if (!ObjectUtils.isEmpty(userName))
                viewModel.phone.set(userName);
            viewModel.valideLoginView();
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public LoginViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        // The factory is built from the Application, and ViewModelProviders scopes the view model
        // to this activity.
        return ViewModelProviders.of(this, factory).get(LoginViewModel.class);
    }

    @Override
    public void initViewObservable() {
        //监听
        viewModel.uc.hideKeyBoad.observe(this, aVoid -> {
            //隐藏软键盘
            KeyboardUtils.hideSoftInput(LoginActivity.this);
        });

        // The event value is ignored; any emission triggers a send.
        viewModel.uc.smsClickEvent.observe(this, hasPassWord -> {
            //发送短信
            viewModel.sendSmsCode();
        });

        viewModel.uc.countDownEvent.observe(this, hasPassWord -> {
            //倒计时
         countDown();
        });


        // The emitted Integer is applied directly as InputType flags to toggle between showing and
        // hiding the password.
        viewModel.uc.passwordEtTypeEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                //眼睛切换，改变显示密码
                binding.etPassword.setInputType(integer);
            }
        });

        viewModel.uc.clearPasswordEt.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                //清空密码
                binding.etPassword.setText("");
            }
        });

        viewModel.uc.requestReadPhoneStatusPermission.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Login proceeds only if the agreement checkbox is ticked; otherwise a toast is
                // shown and nothing is sent.
                if(!binding.check.isChecked()){
                    ToastUtils.showShort("请先阅读用户服务协议和隐私协议");
                    return;
                }
                viewModel.login();
            }
        });

    }

    private void countDown() {
         // Each call replaces the field with a new timer bound to the SMS button, so only the
         // latest timer is reachable from onDestroy.
         countDownTimerUtils =  new CountDownTimerUtils(binding.smsBtn, 60000L, 1L);
        countDownTimerUtils.onTick(60000L);
        countDownTimerUtils.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no countdown ever started. Otherwise it is cancelled and its button
        // reference cleared before the activity is destroyed.
        if(countDownTimerUtils != null){
            countDownTimerUtils.cancel();
            countDownTimerUtils.setMbtnSend(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
