/*
 * Holds the nickname being edited, and validates and submits it when the bound command fires. The
 * checks run in a fixed order: the name must not be empty, must be at most seven characters, and
 * must contain no punctuation from a fixed ASCII and full-width set. The first check that fails
 * shows a toast and stops. When the request succeeds, the cached login data is updated, a refresh
 * message is broadcast, and the screen closes.
 */
package com.app.yl.ui.setname;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.entity.response.MonifyUserInfoResponse;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.utils.RxUtils;

public class SetNickNameViewModel extends ToolbarViewModel<DataRepository> {

    /**
     * Two-way bound to the input field; SetNickNameActivity seeds it with the current nickname.
     */
    public ObservableField<String> nickName = new ObservableField<>();

    public BindingCommand nickNameChangeClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            String nickName = SetNickNameViewModel.this.nickName.get();
            if (ObjectUtils.isEmpty(nickName)) {
                ToastUtils.showShort("请输入昵称");
                return;
            }
            // length() counts UTF-16 units, so eight letters are rejected and seven pass, while a
            // character outside the basic plane counts as two.
            if(nickName.length()>7){
                ToastUtils.showShort("昵称太长");
                return;
            }
            Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher m = p.matcher(nickName);
            // find() rejects the name if any listed character appears anywhere, so "tom!" fails.
            // "tom_1" passes because neither the underscore nor the ASCII hyphen is in the class.
            if(m.find()==true){
                ToastUtils.showShort("不能是特殊字符");
                return;
            }
            // Only the nickname argument is filled; the other fields are sent as empty strings.
            model.DornenorModifUserInfo(model.getToken(), "", "", nickName, "")
                    .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                    .subscribe(new NativeDisposableObserver<MonifyUserInfoResponse>(SetNickNameViewModel.this, true) {
                        @Override
                        public void onResult(MonifyUserInfoResponse monifyUserInfoResponse) {
                            // The saved login bean is patched and written back, so later reads
                            // from the repository see the new name without a refetch.
                            LoginBean loginBean = model.getLoginBean();
                            GetUserInfoBean userInfoBean = loginBean.getGetUserInfoBean();
                            userInfoBean.setNickname(nickName);
                            loginBean.setGetUserInfoBean(userInfoBean);
                            model.saveLoginBean(loginBean);
                            Messenger.getDefault().sendNoMsg("message_refresh_userinfo");
                            ToastUtils.showShort("修改成功");
                            SetNickNameViewModel.this.finish();
                        }
                    });
        }
    });

    public SetNickNameViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
