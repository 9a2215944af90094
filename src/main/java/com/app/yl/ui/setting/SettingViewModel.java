/*
 * Backs the settings screen: it binds the version label and click commands and carries out
 * sign-out. The sign-out and log-off clicks only fire single-shot events, which SettingActivity
 * turns into dialogs. Sign-out itself is two chained requests: the logout call, then the server
 * disconnect started from its onResult. Local session state is cleared only in the second
 * onResult. After that the VPN is disconnected, HomeActivity becomes the only open activity, and a
 * refresh message is broadcast.
 */
package com.app.yl.ui.setting;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.ui.relative.MySelfInfoActivity;
import com.app.yl.utils.AppUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.bugly.beta.Beta;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class SettingViewModel extends ToolbarViewModel<DataRepository> {

    /**
     * Single-shot events that SettingActivity observes to open its dialogs.
     */
    public class UIChangeObservable {
        SingleLiveEvent loginOut = new SingleLiveEvent();
        SingleLiveEvent showLogOffDialog = new SingleLiveEvent();
    }

    /**
     * Computed once when the view model is created; for example, a version name of 1.2.0 is shown
     * as v1.2.0.
     */
    public ObservableField<String> versionName = new ObservableField<>("v" + AppUtils.getAppVersionName());
    public UIChangeObservable uc = new UIChangeObservable();
    /**
     * Set by SettingActivity from its intent extra, so it may be null.
     */
    public GetUserInfoBean userInfo;
    public BindingCommand onLoginOutClickCommand = new BindingCommand(() -> {
        uc.loginOut.call();
    });
    public BindingCommand changeUserInfoClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // With no user info, as when the activity was opened without the extra, the click is
            // ignored instead of opening the profile screen with nothing.
            if (ObjectUtils.isEmpty(userInfo)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("userInfo", userInfo);
            startActivity(MySelfInfoActivity.class, bundle);
        }
    });

    public BindingCommand checkUpdateClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            Beta.checkUpgrade();
        }
    });
    public BindingCommand logOffClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            uc.showLogOffDialog.call();
        }
    });

    public SettingViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    public void loginOut() {
        model.DornenorPhoneLoginout(model.getToken()).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).subscribe(new NativeDisposableObserver<String>(SettingViewModel.this, true) {
            @Override
            public void onResult(String s) {
                disConnectServer();
            }
        });
    }

    private void disConnectServer() {
        String globalAccServerId = model.getGlobalAccServerId();
        model.DornenorDisConnectServer(model.getToken(), globalAccServerId).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).subscribe(new NativeDisposableObserver<String>(SettingViewModel.this, true) {
            @Override
            public void onResult(String s) {
                // The stored login data and both tokens are cleared before navigation, so
                // HomeActivity and listeners of the refresh message find a signed-out state.
                model.saveLoginBean(null);
                model.saveToken("");
                model.saveListToken("");
                AppUtil.disconnectVpnServer(getApplication());
                ActivityUtils.startActivity(HomeActivity.class);
                // Closing every other activity drops the screens of the signed-in session,
                // including this settings screen.
                ActivityUtils.finishOtherActivities(HomeActivity.class);
                Messenger.getDefault().sendNoMsg("message_refresh_userinfo");
            }
        });
    }
}
