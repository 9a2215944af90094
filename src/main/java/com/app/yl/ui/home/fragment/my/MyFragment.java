/*
 * Binds FragmentMyModel to the fragment_my layout, sets up the toolbar and starts the first user
 * info load. It observes the model's UI events, and each one navigates only after
 * AppUtil.isUserLogin passes, with the loaded user info handed to settings. On every resume it
 * picks which bind entry to show from the stored login record and bind type.
 */
package com.app.yl.ui.home.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.FragmentMyBinding;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.ui.charge.ChargeActivity;
import com.app.yl.ui.feedback.FeedBackActivity;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.ui.login.LoginViewModel;
import com.app.yl.ui.setting.SettingActivity;
import com.app.yl.utils.AppUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseFragment;

public class MyFragment extends BaseFragment<FragmentMyBinding, FragmentMyModel> {

    @Override
    public void initView() {
        super.initView();

        // The left slot shows a text label instead of the back arrow, and the right slot shows the
        // settings icon.
        viewModel.setLeftBackVisible(View.GONE);

        viewModel.setLeftBackTextVisible(View.VISIBLE);
        viewModel.setLeftTitleText("设置");

        // Builds an android.resource URI from the package name and the mipmap id, so a local
        // resource can be passed where an icon URL is expected.
        viewModel.setRightIconUrl("android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_my_settings);
        viewModel.setRightIconVisible(View.VISIBLE);

        // Loads user info once the view is set up; later refreshes arrive through the model's
        // Messenger registration.
        viewModel.DornenorGetUserInfo();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // The host is cast to HomeActivity here and in the other gated handlers, so hosting this
        // fragment in another activity throws ClassCastException when these events fire.
        viewModel.uc.onChargeClick.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                //先判断是否登录
                if (AppUtil.isUserLogin(viewModel, (HomeActivity) getActivity())) {
                    // The package type decides what happens next: some types get a toast, others
                    // fire toChargeActivity, which is checked again below.
                    viewModel.onChangeClick();
                }
            }
        });

        viewModel.uc.toSettingActivity.observe(this, o -> {
            //先判断是否登录
            if (!AppUtil.isUserLogin(viewModel, (HomeActivity) getActivity())) return;

            Bundle bundle = new Bundle();
            // Null if user info has not loaded yet.
            bundle.putParcelable("userInfo",viewModel.userInfoBean);
            startActivity(SettingActivity.class,bundle);
        });

        // The result of the login check is ignored; the call is made only for its side effects.
        viewModel.uc.toLoginActivity.observe(this, o -> {
            //先判断是否登录
            AppUtil.isUserLogin(viewModel, (BaseActivity) getActivity());
        });

        viewModel.uc.toFeedBackActivity.observe(this, o -> {
            //先判断是否登录
            if (!AppUtil.isUserLogin(viewModel, (HomeActivity) getActivity())) return;

            startActivity(FeedBackActivity.class);
        });

        viewModel.uc.toChargeActivity.observe(this, o -> {
            //先判断是否登录
            if (!AppUtil.isUserLogin(viewModel, (HomeActivity) getActivity())) return;

            startActivity(ChargeActivity.class);
        });
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_my;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public FragmentMyModel initViewModel() {

        //使用自定义的ViewModelFactory来创建FragmentMyModel
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        // The factory supplies the repository that the two-argument constructor needs, and scoping
        // to this fragment keeps the same model across configuration changes.
        return ViewModelProviders.of(this, factory).get(FragmentMyModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        LoginBean loginBean = viewModel.model.getLoginBean();

        // Both entries are hidden first so a stale one never stays visible; at most one is shown
        // again below, and none when no login is stored or is_bind is not 1.
        binding.bindPhone.setVisibility(View.GONE);
        binding.bindAccount.setVisibility(View.GONE);

        if (ObjectUtils.isEmpty(loginBean)) return;

        if (loginBean.getIs_bind() == 1) {
            int type = viewModel.model.getLoginBindType();
            if (type == LoginViewModel.LOGINTYPE.BIND_PHONE.code) {
                binding.bindPhone.setVisibility(View.VISIBLE);
            } else if (type == LoginViewModel.LOGINTYPE.BIND_ACCOUNT.code){
                binding.bindAccount.setVisibility(View.VISIBLE);
            }

        }
    }
}
