/*
 * Backs the personal info screen with observable avatar URL, nickname and phone fields copied from
 * a user record. The activity injects the record and then calls initSelInfoView. Later, a
 * Messenger subscription on "message_refresh_userinfo" swaps in the record from the repository's
 * stored login and copies the fields again. Nickname taps open the nickname editor with the
 * current record, and phone taps open the login screen tagged "changePhone".
 */
package com.app.yl.ui.relative;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.login.LoginActivity;
import com.app.yl.ui.setname.SetNickNameActivity;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;

public class MySelfInfoViewModel extends ToolbarViewModel<DataRepository> {
    /**
     * Set by the activity before the first initSelInfoView call, and replaced whenever a refresh
     * message arrives.
     */
    public GetUserInfoBean getUserInfoBean;
    public ObservableField<String> icon = new ObservableField<>();
    public ObservableField<String> nickName = new ObservableField<>();
    public ObservableField<String> phone = new ObservableField<>();

    public MySelfInfoViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);
        /*
        更新信息
         */
        Messenger.getDefault().register(this, "message_refresh_userinfo", () -> {
            // The new record is read from the repository's stored login, not from the message;
            // with no stored login the displayed fields stay unchanged.
            LoginBean loginBean = model.getLoginBean();
            if (ObjectUtils.isEmpty(loginBean)) {
                return;
            }
            this.getUserInfoBean = loginBean.getGetUserInfoBean();
            initSelInfoView();
        });
    }

    /**
     * Copies the three values straight from getUserInfoBean, so calling this while the record is
     * null throws NullPointerException.
     */
    public void initSelInfoView() {
        icon.set(this.getUserInfoBean.getHead_url());
        nickName.set(this.getUserInfoBean.getNickname());
        phone.set(this.getUserInfoBean.getTel());
    }

    public BindingCommand changeNickNameClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Without a record there is nothing to pass on, so the tap does nothing.
            if(ObjectUtils.isEmpty(MySelfInfoViewModel.this.getUserInfoBean)){
                return;
            }
            Bundle bundle = new Bundle();
            // Uses the same "userInfo" key that MySelfInfoActivity reads its record from.
            bundle.putParcelable("userInfo", MySelfInfoViewModel.this.getUserInfoBean);
            startActivity(SetNickNameActivity.class, bundle);
        }
    });

    public BindingCommand saveOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

        }
    });
    public BindingCommand changePhoneClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            Bundle bundle = new Bundle();
            // The extra "tag" = "changePhone" goes to LoginActivity with the launch.
            bundle.putString("tag", "changePhone");
            startActivity(LoginActivity.class, bundle);
        }
    });

    @Override
    public void onStart() {
        super.onStart();
    }
}
