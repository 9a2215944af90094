/*
 * Holds the account tab's state as observable fields the layout binds to: login flag, avatar,
 * name, membership label, expiry text and button text. DornenorGetUserInfo reads the stored login
 * and fetches fresh user info with its token. It then saves that info back into the login record
 * and fills the fields. For a time-based package it starts a one-second countdown on a Handler.
 * Messenger messages let other screens trigger a refresh or start and pause that countdown, and
 * isStop, isDestory and userInfoBean decide whether each tick reschedules. Click commands either
 * open screens directly or fire UIChangeObservable events that the fragment handles after its
 * login check.
 */
package com.app.yl.ui.home.fragment.my;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.eums.PackageType;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.about.AbountUsActivity;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.login.LoginActivity;
import com.app.yl.ui.login.LoginViewModel;
import com.app.yl.ui.notice.NoticeActivity;
import com.app.yl.ui.relative.MySelfInfoActivity;
import com.app.yl.utils.AppUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.Utils;

public class FragmentMyModel extends ToolbarViewModel<DataRepository> {

    public FragmentMyModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        // Registered against this instance, so any sender of this token reloads user info through
        // the same path as the first load.
        Messenger.getDefault().register(this, "message_refresh_userinfo", () -> DornenorGetUserInfo());
        Messenger.getDefault().register(this, "message_start_cal_time", () -> {
            // Removing pending ticks before posting keeps a single chain alive; without it each
            // start message would add another chain and the value would drop by more than one per
            // second.
            isStop = false;handler.removeCallbacks(runnable);
            startCalcTimePackage();
        });
        Messenger.getDefault().register(this, "message_stop_cal_time", () -> {
            // Only sets the flag; the tick already queued still runs, sees it and returns without
            // rescheduling, which ends the chain.
            isStop = true;
        });
    }

    /**
     * Set false when a load finds no stored login and true once a fetch succeeds; a failed fetch
     * leaves it unchanged.
     */
    public ObservableBoolean isLogin = new ObservableBoolean();



    public void DornenorGetUserInfo() {

        // A missing login record goes straight to the logged-out state with no network call, and
        // clearing userInfoBean makes the countdown, profile click and charge click do nothing.
        LoginBean loginBean = model.getLoginBean();

        if (ObjectUtils.isEmpty(loginBean)) {
            isLogin.set(false);
            pagkageName.set("立即开通会员");
            userInfoBean = null;
            return;
        }

        model.DornenorGetUserInfo(model.getToken()).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).subscribe(new NativeDisposableObserver<GetUserInfoBean>(this,false) {
            @Override
            public void onResult(GetUserInfoBean userInfoBean) {
                // initNickName runs before the bean is stored and shown, so an empty nickname is
                // replaced by the login username in both the saved record and the username field.
                isLogin.set(true);
                initNickName(userInfoBean);
                FragmentMyModel.this.userInfoBean = userInfoBean;
                loginBean.setGetUserInfoBean(userInfoBean);
                model.saveLoginBean(loginBean);

                head_url.set(userInfoBean.getHead_url());
                username.set(userInfoBean.getNickname());

                String package_typeStr = userInfoBean.getPackage_typeStr();

                pagkageName.set(userInfoBean.getPackage_name());

                // Any running countdown is cancelled here so a refresh never leaves two chains; it
                // is restarted below only for a time package.
                handler.removeCallbacks(runnable);

                // An empty package type string is treated as no membership, so the button offers
                // activation and the expiry text is cleared.
                if (ObjectUtils.isEmpty(package_typeStr)) {
                    btnStr.set("开通");
                    endTime.set("");
                } else {
                    if (userInfoBean.getPackage_type().equals(PackageType.TIME.getCode())){
                        // The first remaining-time text is shown at once; startCalcTimePackage
                        // then posts a tick that decrements the value and reschedules itself.
                        endTime.set("剩余:"+ AppUtil.millis2FitTimeSpan(userInfoBean.getPackage_end_time_mill(),3));
                        startCalcTimePackage();
                    }else {
                        String package_end_time = userInfoBean.getPackage_end_time();
                        // Drops the last three characters of the end time before appending the
                        // suffix, e.g. "12:30:45" becomes "12:30"; a value shorter than three
                        // characters makes substring throw.
                        endTime.set(package_end_time.substring(0,package_end_time.length() - 3) + "到期");
                    }
                }

                // Sent after every field is updated, so listeners read the new state.
                Messenger.getDefault().sendNoMsg("message_refresh_charge_header");
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the view model; every tick and every removal go through this one handler.
     */
    Handler handler = new Handler();

    private boolean isDestory = false;
    private boolean isStop = false;

    /**
     * Each tick subtracts one from the stored end value, e.g. 3600 becomes 3599, writes the
     * remaining text and reposts itself 1000 ms later; it stops rescheduling as soon as any guard
     * fails.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (isStop) return;
            if (isDestory) return;

            // A cleared login stops the chain at the next tick even while userInfoBean is still
            // set.
            if (ObjectUtils.isEmpty(model.getLoginBean())) {
                return;
            }

            if (ObjectUtils.isEmpty(userInfoBean)) {
                return;
            }

            if (!userInfoBean.getPackage_type().equals(PackageType.TIME.getCode())){
                return;
            }

            long temp = userInfoBean.getPackage_end_time_mill() - 1;
            endTime.set("剩余:" + AppUtil.millis2FitTimeSpan(temp,3));
            // The decremented value is written back into the bean, so the next tick continues from
            // it and the bean passed to other screens carries the current remainder.
            userInfoBean.setPackage_end_time_mill(temp);
            handler.postDelayed(runnable,1000);
        }
    };

    private void startCalcTimePackage(){
        handler.post(runnable);
    }

    /**
     * Null until a fetch succeeds and reset to null when no login is stored; the profile click,
     * the charge click and the countdown all check it first.
     */
    public GetUserInfoBean userInfoBean;

    public UIChangeObservable uc = new UIChangeObservable();

    public ObservableField<String> head_url = new ObservableField<>("");

    public ObservableField<String> username = new ObservableField<>("");

    public ObservableField<String> endTime = new ObservableField<>("");

    public ObservableField<String> pagkageName = new ObservableField<>("立即开通会员");

    public ObservableField<String> hint = new ObservableField<>("首冲会员加送7天时长");

    public ObservableField<String> btnStr = new ObservableField<>("开通");


    public BindingCommand resumeChargeOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            uc.onChargeClick.call();
        }
    });

    public BindingCommand onMineClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

            // Nothing opens before user info has loaded, since the profile screen receives the
            // bean as a parcel.
            if (ObjectUtils.isEmpty(userInfoBean)) return;

            Bundle bundle = new Bundle();
            bundle.putParcelable("userInfo",userInfoBean);

            startActivity(MySelfInfoActivity.class,bundle);
        }
    });

    public BindingCommand onLoginClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

            uc.toLoginActivity.call();
        }
    });

    public BindingCommand onBindAccountClickCommand = new BindingCommand(() -> {
        // Both bind commands open the login screen with a tag and a type code that pick the flow;
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from an application context
        // rather than an activity.
        Intent intent = new Intent(Utils.getContext(), LoginActivity.class);
        intent.putExtra("tag","bindAccount");
        intent.putExtra("type", LoginViewModel.LOGINTYPE.BIND_ACCOUNT.code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(intent);
    });

    public BindingCommand onBindPhoneClickCommand = new BindingCommand(() -> {
        Intent intent = new Intent(Utils.getContext(), LoginActivity.class);
        intent.putExtra("tag","bindPhone");
        intent.putExtra("type", LoginViewModel.LOGINTYPE.BIND_PHONE.code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(intent);
    });

    public BindingCommand noticeClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(NoticeActivity.class);
        }
    });

    public BindingCommand abountClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(AbountUsActivity.class);
        }
    });

    public BindingCommand feedBackClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            uc.toFeedBackActivity.call();
        }
    });

    public void onChangeClick() {

        // Ignored until user info is loaded.
        if (ObjectUtils.isEmpty(userInfoBean)) return;

        String package_type = userInfoBean.getPackage_type();

        // Month and time packages get a toast instead of the charge screen; any other type, null
        // included, fires toChargeActivity.
        if (PackageType.MONTH.getCode().equals(package_type) || PackageType.TIME.getCode().equals(package_type)) {
            ToastUtils.showShort("请去月轮加速器官网购买");
        } else {
            uc.toChargeActivity.call();
        }
    }

    public void initNickName(GetUserInfoBean bean) {
        String s = bean.getNickname();
        // Mutates the bean passed in; on the fetch path a login record exists, because the load
        // returns early without one.
        if (ObjectUtils.isEmpty(s)) {
            bean.setNickname(model.getLoginBean().getUsername());
        }
    }

    /**
     * Single-shot events the fragment observes; each routes through the fragment's login check
     * before navigating, except toLoginActivity, which only runs the check.
     */
    public class UIChangeObservable {
        public SingleLiveEvent toSettingActivity = new SingleLiveEvent();

        public SingleLiveEvent onChargeClick = new SingleLiveEvent();


        public SingleLiveEvent toChargeActivity = new SingleLiveEvent();

        public SingleLiveEvent toFeedBackActivity = new SingleLiveEvent();

        public SingleLiveEvent toLoginActivity = new SingleLiveEvent();

    }

    @Override
    protected void rightIconOnClick() {
        super.rightIconOnClick();
        // Forwards to the fragment so it can check login and pass the current user info to
        // settings.
        uc.toSettingActivity.call();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag covers a tick already running, while removeCallbacks drops the pending one so
        // the handler no longer holds this model's runnable.
        isDestory = true;
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
