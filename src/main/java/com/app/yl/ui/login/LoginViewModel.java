/*
 * Backs a login screen through data binding: observable fields hold the form's text, hints,
 * visibility and input type, and binding commands handle clicks. The current mode is an int code
 * in type, taken from LOGINTYPE. valideLoginView, bindAccount and bindPhone restyle the form for a
 * mode, while login validates the phone and password fields and then picks a repository call by
 * the same code. Phone and account logins store the session, login bean and user name, then fetch
 * the user and finish. The bind and change-phone modes reuse the stored login bean and token.
 * One-shot requests to the view go out through the SingleLiveEvents in uc.
 */
package com.app.yl.ui.login;

import android.app.Application;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.forgetpassword.ForgetPasswordActivity;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;
import com.app.yl.R;

public class LoginViewModel extends ToolbarViewModel<DataRepository> {

    /**
     * Holds the first field's text in every mode. It is a phone number for the SMS, bind-phone and
     * change-phone modes and an account name otherwise; a successful login also saves it as the
     * user name.
     */
    public ObservableField<String> phone = new ObservableField<>("");
    public ObservableField<String> autoLoginPhone = new ObservableField<>("");
    public ObservableField<String> loginEditHint = new ObservableField<>("请输入账号");
    public ObservableField<String> loginSmsCodeHint = new ObservableField<>("请输入密码");
    public ObservableField<String> loginBtnText = new ObservableField<>("立即登录");
    public ObservableField<String> nagetiveBtnText = new ObservableField<>("我不绑定");
    public ObservableField<String> loginTypeText = new ObservableField<>("用短信验证码登录");
    /**
     * Resource URI built from the app package and a mipmap id; onEyeClickCommand swaps it between
     * the hidden and shown icons.
     */
    public ObservableField<String> eyeSrc = new ObservableField<>("android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_password_hidden);
    public ObservableInt loginTypeBtnVisible = new ObservableInt(View.VISIBLE);
    public ObservableInt bottomHintVisible = new ObservableInt(View.VISIBLE);
    public ObservableInt smsCodeBtnVisible = new ObservableInt(View.GONE);
    public ObservableInt topImageVisible = new ObservableInt(View.VISIBLE);
    public ObservableInt nagetiveBindVisible = new ObservableInt(View.GONE);

    public ObservableBoolean smsCodeBtnEnable = new ObservableBoolean(true);

    //显隐密码按钮可见性
    public ObservableInt eyeVisble = new ObservableInt(View.GONE);

    /**
     * Current mode as a LOGINTYPE code, starting at PHONE. valideLoginView and login compare it
     * against codes, so a mode that matches no branch leaves the form or the request untouched.
     */
    public ObservableInt type  = new ObservableInt(LOGINTYPE.PHONE.code);

    public ObservableInt forgetPasswordVisible = new ObservableInt(View.GONE);

    /**
     * Starts at 129, the same value onEyeClickCommand restores when it hides the password again,
     * so the initial state matches isVisible being true.
     */
    public ObservableInt loginEditTextInputType = new ObservableInt(129);

    public ObservableField<String> accountHint = new ObservableField<>("账号");

    public ObservableField<String> passwordHint = new ObservableField<>("密码");
    //为true时密码以密文显示
    public boolean isVisible = true;
    //密码
    public ObservableField<String> password = new ObservableField<>("");

    /**
     * Single instance whose events the view observes for one-shot requests.
     */
    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * Each SingleLiveEvent here is package-private and is raised by the methods below.
     */
    public class UIChangeObservable {

        //验证码
        SingleLiveEvent smsClickEvent = new SingleLiveEvent<>();
        //倒计时
        SingleLiveEvent countDownEvent = new SingleLiveEvent<>();
        //密码输入框类型
        SingleLiveEvent passwordEtTypeEvent = new SingleLiveEvent<>();

        //清空密码
        SingleLiveEvent clearPasswordEt = new SingleLiveEvent<>();

        //请求权限
        SingleLiveEvent requestReadPhoneStatusPermission = new SingleLiveEvent<>();

        /**
         * Raised after a successful phone or account login, before the user info is fetched.
         */
        SingleLiveEvent hideKeyBoad = new SingleLiveEvent<>();
    }

    /**
     * The stored and sent value is code, not the ordinal, and the declaration order differs from
     * code order, so comparisons must use .code. Each bind code is two above a login code, and
     * login relies on that gap.
     */
    public enum LOGINTYPE {
        ACCOUNT(2),
        PHONE(1),
        BIND_PHONE(4), //绑定手机
        BIND_ACCOUNT(3), //绑定账号
        CHANGE_PHONE(5),
        AUTO_PHONE_LOGIN(6),
        ;

        public int code;

        LOGINTYPE(int code) {
            this.code = code;
        }
    }

    //隐私
    public BindingCommand privateRuleClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Opens WebActivity with the page address under the url key; userRuleClickCommand does
            // the same for a second page.
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.company.example/index/termMobile");
            startActivity(WebActivity.class, bundle);
        }
    });
    //用户协议
    public BindingCommand userRuleClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.company.example/index/protocol");
            startActivity(WebActivity.class, bundle);
        }
    });

    //获取验证码
    public BindingCommand onSmsCodeGetClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Only raises smsClickEvent; the SMS request itself is made in sendSmsCode.
            uc.smsClickEvent.call();
        }
    });

    /**
     * Rejects an empty phone with a toast and sends nothing; unlike login, it does not check the
     * length. countDownEvent is raised only from onResult, so the countdown starts only after a
     * send reported as successful.
     */
    public void sendSmsCode(){
        if(ObjectUtils.isEmpty(phone.get())){
            ToastUtils.showShort("请输入手机号");
            return;
        }

        model.dorneNorSendSmsCode(phone.get()).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>(this, true) {
                    @Override
                    public void onResult(String s) {
                        ToastUtils.showShort("短信验证码发送成功");
                        uc.countDownEvent.call();
                    }
                });
    }

    public String getUserName(){
        return model.getUserName();
    }

    /**
     * Walks from the stored login bean to its user info and returns null if either is empty.
     * Callers must handle null when no login is saved, or when the user fetch after login has not
     * stored its result yet.
     */
    public String getUserPhone(){
        LoginBean loginBean = model.getLoginBean();
        if(ObjectUtils.isEmpty(loginBean)){
            return null;
        }

        GetUserInfoBean getUserInfoBean = loginBean.getGetUserInfoBean();
        if(ObjectUtils.isEmpty(getUserInfoBean)){
            return null;
        }

        return getUserInfoBean.getTel();
    }

    //账号密码登录/短信验证码登录
    public BindingCommand loginTypeChangeClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {

            // Toggles only between ACCOUNT and PHONE: any other mode, such as 6 for
            // AUTO_PHONE_LOGIN, becomes 2, which is ACCOUNT.
            if(type.get() == LOGINTYPE.ACCOUNT.code){
                type.set(LOGINTYPE.PHONE.code);
            }else{
                type.set(LOGINTYPE.ACCOUNT.code);
            }

            valideLoginView();
        }
    });

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //登录账号变换
    public void valideLoginView(){
        eyeVisble.set(View.GONE);
        int loginType = type.get();
        if(loginType == LOGINTYPE.PHONE.code){
            uc.clearPasswordEt.setValue("");
            loginEditHint.set("请输入手机号");
            loginSmsCodeHint.set("请输入验证码");
            smsCodeBtnVisible.set(View.VISIBLE);
            loginBtnText.set("登录");
            accountHint.set("请输入手机号");
            passwordHint.set("验证码");
            // Clears the bound value as well as the view. The ACCOUNT branch only clears the view
            // through clearPasswordEt and does not reset password.
            password.set("");
            nagetiveBindVisible.set(View.GONE);
            loginTypeText.set("返回其他登录方式");
            // Number-only input for the SMS code; the ACCOUNT branch pushes text-password input
            // instead.
            uc.passwordEtTypeEvent.setValue(InputType.TYPE_CLASS_NUMBER);
        }else if(loginType == LOGINTYPE.ACCOUNT.code){
            uc.clearPasswordEt.setValue("");
            loginTypeText.set("手机登录方式");
            loginEditHint.set("请输入账号");
            loginBtnText.set("登录");
            accountHint.set("账号");
            passwordHint.set("密码");
            loginSmsCodeHint.set("请输入密码");
            nagetiveBindVisible.set(View.GONE);
            uc.passwordEtTypeEvent.setValue(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            smsCodeBtnVisible.set(View.GONE);
            eyeVisble.set(View.VISIBLE);
        }else if(loginType == LOGINTYPE.AUTO_PHONE_LOGIN.code){
            loginTypeText.set("用账号密码登录");
            loginBtnText.set("本机号码一键登录");
            nagetiveBtnText.set("使用账号登录");
            nagetiveBindVisible.set(View.VISIBLE);
        }
    }

   //立即登录
    public BindingCommand loginOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Does not call login(); it only asks the view to request the phone-state permission.
            uc.requestReadPhoneStatusPermission.call();
        }
    });

    /**
     * Validates first, then sends a request by mode. PHONE and CHANGE_PHONE need an 11-character
     * phone and a non-empty code. Every other mode, including both bind modes and
     * AUTO_PHONE_LOGIN, only needs both fields to be non-empty. AUTO_PHONE_LOGIN passes validation
     * but matches no request branch, so nothing is sent.
     */
    public void login() {
        int loginType = type.get();
        if(loginType == LOGINTYPE.PHONE.code ||  loginType == LOGINTYPE.CHANGE_PHONE.code){
            // Only the length is checked, not the characters: "12345678901" passes, while the
            // 10-character "1380000000" fails.
            if(TextUtils.isEmpty(phone.get()) || phone.get().length() != 11){
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }

            if(TextUtils.isEmpty(password.get())){
                ToastUtils.showShort("验证码不能为空");
                return;
            }

        }else{
            if(TextUtils.isEmpty(phone.get())){
                ToastUtils.showShort("请输入账号");
                return;
            }

            if(TextUtils.isEmpty(password.get())){
                ToastUtils.showShort("密码不能为空");
                return;
            }
        }

        // Read before any request. The bind and change-phone branches update and resave this
        // stored bean, while the login branch saves the response bean instead.
        LoginBean loginBean = model.getLoginBean();
        if(loginType == LOGINTYPE.PHONE.code || loginType == LOGINTYPE.ACCOUNT.code){
            // Sends the mode code as the login type, "1" for PHONE or "2" for ACCOUNT; password
            // carries the SMS code or the password.
            model.dorneNorLogin(String.valueOf(loginType),
                    phone.get(),
                    password.get(),
                    "android",
                    AppUtils.getAppVersionName())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new NativeDisposableObserver<LoginBean>(this, true) {
                        @Override
                        public void onResult(LoginBean loginBean) {
                            // The typed password is kept in the bean before it is saved, and the
                            // session id becomes the token.
                            loginBean.setPassword(password.get());
                            //保存token
                            model.saveToken(loginBean.getSession_id());
                            model.saveLoginBean(loginBean);
                            model.saveUserName(phone.get());
                            // What is left to bind: an account for a phone login, a phone for an account login.
                            model.saveLoginBindType(loginType == LOGINTYPE.PHONE.code ? LOGINTYPE.BIND_ACCOUNT.code : LOGINTYPE.BIND_PHONE.code);

                            uc.hideKeyBoad.call();
                            // The user is fetched before the refresh is announced: the screens that
                            // hear it (the profile) read the user from the stored login.
                            model.DornenorGetUserInfo(loginBean.getSession_id()).compose(RxUtils.schedulersTransformer())
                                    .compose(RxUtils.exceptionTransformer()).subscribe(new NativeDisposableObserver<GetUserInfoBean>(LoginViewModel.this, true) {
                                @Override
                                public void onResult(GetUserInfoBean userInfoBean) {
                                    loginBean.setGetUserInfoBean(userInfoBean);
                                    model.saveLoginBean(loginBean);
                                    startToHomeActivity();
                                }
                            });
                        }
                    });
        }else if(loginType == LOGINTYPE.BIND_PHONE.code || loginType == LOGINTYPE.BIND_ACCOUNT.code){
                // BIND_PHONE 4 minus 2 gives 2, the ACCOUNT code, and BIND_ACCOUNT 3 minus 2 gives
                // 1, the PHONE code. This depends on the LOGINTYPE codes staying two apart.
                int bindLoginType = loginType;
                bindLoginType -= 2;
            // Uses the stored token and the stored bean's user id, and passes phone and password
            // twice, as two pairs of parameters.
            model.DornenorBindUser(model.getToken(), String.valueOf(bindLoginType), loginBean.getUser_id(), phone.get(), password.get(), phone.get(), password.get())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new NativeDisposableObserver<LoginBean>(this, true) {
                        @Override
                        public void onResult(LoginBean loginBean1) {
                            // The stored bean, not the response, is updated and saved; only the
                            // response's session id is kept, as the new token.
                            loginBean.setIs_bind(0);
                            model.saveLoginBean(loginBean);
                            //保存token
                            model.saveToken(loginBean1.getSession_id());
                            ToastUtils.showShort("绑定成功");
                            startToHomeActivity();
                        }
                    });
        }else if(loginType == LOGINTYPE.CHANGE_PHONE.code){
            String smsCode = password.get();
            if(ObjectUtils.isEmpty(smsCode)){
                ToastUtils.showShort("请输入验证码");
                return;
            }

            // Sends the token, the new phone and code, and two empty strings. The returned user
            // info replaces the one in the stored bean, the refresh message goes out, and the
            // screen closes directly rather than through startToHomeActivity.
            model.DornenorModifUserInfo(model.getToken(), phone.get(), smsCode, "", "")
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new NativeDisposableObserver<GetUserInfoBean>(this, true) {
                        @Override
                        public void onResult(GetUserInfoBean s) {
                            loginBean.setGetUserInfoBean(s);
                            model.saveLoginBean(loginBean);
                            Messenger.getDefault().sendNoMsg("message_refresh_userinfo");
                            com.blankj.utilcode.util.ToastUtils.showShort("修改成功");
                            finish();
                        }
                    });
        }
    }


    /**
     * Starts no activity: it only broadcasts the user-info refresh message and finishes this
     * screen.
     */
    private void startToHomeActivity(){
        Messenger.getDefault().sendNoMsg("message_refresh_userinfo");
        finish();
    }

    //我不绑定
    public BindingCommand nagetiveBindOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // From the one-tap phone mode it falls back to SMS login; in any other mode it skips
            // binding and leaves through startToHomeActivity.
            if(type.get() == LOGINTYPE.AUTO_PHONE_LOGIN.code){
                type.set(LOGINTYPE.PHONE.code);
                valideLoginView();
            }else{
                startToHomeActivity();
            }
        }
    });

    /**
     * Sets up the form for binding an account but leaves type unchanged. login() sends a bind
     * request only when type holds BIND_ACCOUNT or BIND_PHONE.
     */
    public void bindAccount(){
        phone.set("");
        uc.clearPasswordEt.setValue("");
        // INVISIBLE hides the mode switch and SMS button but keeps their space in the layout.
        loginTypeBtnVisible.set(View.INVISIBLE);
        smsCodeBtnVisible.set(View.INVISIBLE);
        accountHint.set("账号");
        passwordHint.set("密码");
        loginEditHint.set("请输入账号");
        loginSmsCodeHint.set("请输入密码");
        loginBtnText.set("立即绑定");
        uc.passwordEtTypeEvent.setValue(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        nagetiveBindVisible.set(View.VISIBLE);
    }

    /**
     * Phone counterpart of bindAccount: it shows the SMS button, switches to number input and also
     * leaves type unchanged.
     */
    public void bindPhone(){
        phone.set("");
        uc.clearPasswordEt.setValue("");
        smsCodeBtnVisible.set(View.VISIBLE);
        loginTypeBtnVisible.set(View.INVISIBLE);
        loginEditHint.set("请输入手机号");
        loginBtnText.set("立即绑定");
        accountHint.set("请输入手机号");
        passwordHint.set("验证码");
        loginSmsCodeHint.set("请输入验证码");
        uc.passwordEtTypeEvent.setValue(InputType.TYPE_CLASS_NUMBER);
        nagetiveBindVisible.set(View.VISIBLE);
    }

    //显隐密码
    public BindingCommand onEyeClickCommand = new BindingCommand<>(() -> {
        // isVisible true means the text is hidden. One click shows it with the shown icon and type
        // 144, and the next click restores the hidden icon and 129.
        if(isVisible){
            isVisible = false;
            eyeSrc.set("android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_password_shown);
            loginEditTextInputType.set(144);

        }else{
            isVisible = true;
            eyeSrc.set("android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_password_hidden);
            loginEditTextInputType.set(129);

        }
    });

    //忘记密码
    public BindingCommand onForgetPasswordClickCommand = new BindingCommand<>(() -> startActivity(ForgetPasswordActivity.class));

    public LoginViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    /**
     * Empty, so the toolbar's right text does nothing on this screen.
     */
    @Override
    protected void rightTextOnClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
