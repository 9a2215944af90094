/*
 * Screen for editing the user's nickname. It needs a user-info extra under the key "userInfo" and
 * closes itself when that extra is missing. Otherwise it seeds the view model's bound nickName
 * field from the extra. The view model comes from the shared app factory, and all validation and
 * saving happen in that view model.
 */
package com.app.yl.ui.setname;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivitySetNickNameBinding;
import com.app.yl.entity.response.GetUserInfoBean;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.BaseActivity;

public class SetNickNameActivity extends BaseActivity<ActivitySetNickNameBinding, SetNickNameViewModel> {

    private GetUserInfoBean getUserInfoBean;

    @Override
    public void initParam() {
        super.initParam();
        // The extra is read here, before initView, so the field is already set when the nickname
        // is copied into the view model.
        getUserInfoBean = getIntent().getParcelableExtra("userInfo");
        if (ObjectUtils.isEmpty(getUserInfoBean)) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleText("设置昵称");
        // This guards against a missing extra, for which initParam has already called finish.
        if (getUserInfoBean != null) {
            viewModel.nickName.set(getUserInfoBean.getNickname());
        }
    }

    @Override
    public SetNickNameViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(SetNickNameViewModel.class);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_set_nick_name;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
