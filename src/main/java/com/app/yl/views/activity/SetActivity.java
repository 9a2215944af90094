/*
 * Settings screen that reads the user info passed in its intent, routes each row to its screen or
 * dialog, stores two on/off switches in preferences and runs the logout sequence. Logout is two
 * chained server calls: loginOut sends the logout request, and only its result starts
 * disConnectServer. That second result clears the stored login data, disconnects the VPN server
 * through AppUtils, posts "REFRESH_MINE" and closes the screen. Which binding row is made visible
 * depends on the saved LoginBean and the login type, both read once during setup.
 */
package com.app.yl.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.yl.R;
import com.app.yl.eventbus.EventBus;
import com.app.yl.http.HttpDataSource;
import com.app.yl.http.NativeDisposableObserver;
import com.app.yl.http.RxUtils;
import com.app.yl.models.GetUserInfoBean;
import com.app.yl.models.LoginBean;
import com.app.yl.utils.AppUtils;
import com.app.yl.utils.PreferenceUtil;
import com.app.yl.utils.UserUtils;
import com.app.yl.views.BaseActivity;
import com.app.yl.views.DialogListener;
import com.app.yl.views.dialog.BottomDialogHelper;
import com.app.yl.views.dialog.LogOffDialog;
import com.app.yl.views.weight.OnOffView;

public class SetActivity extends BaseActivity {
    @BindView(R.id.on_off_rocket)
    OnOffView on_off_rocket;
    @BindView(R.id.ll_modify)
    LinearLayout ll_modify;
    @BindView(R.id.ll_bind_account)
    LinearLayout ll_bind_account;
    @BindView(R.id.ll_bind_phone)
    LinearLayout ll_bind_phone;
    @BindView(R.id.ll_bell)
    LinearLayout ll_bell;
    @BindView(R.id.on_off_bell)
    OnOffView on_off_bell;
    @BindView(R.id.ll_log_off)
    LinearLayout ll_log_off;
    @BindView(R.id.tv_log_out)
    TextView tv_log_out;
    /**
     * Stays null when the intent carries no "userInfo" extra, and is passed on unchanged to
     * PersonInfoActivity.
     */
    GetUserInfoBean userInfo;

    @Override
    public int IGetContentViewResId() {
        return R.layout.activity_set;
    }

    @Override
    public void IFindViews() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("userInfo")) {
            userInfo = (GetUserInfoBean) bundle.getSerializable("userInfo");
        }
        on_off_rocket.setCheckBoxCall(new OnOffView.CheckBoxCall() {
            @Override
            public void check(boolean b) {
                // Stores the inverse of the switch value; on the next opening a stored true leads
                // to setDefOff(true), so this line and the restore check below must change
                // together.
                PreferenceUtil.putBoolean("IS_ROCKET", !b);
            }
        });
        ll_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                AppUtils.jump(IGetContext(), PersonInfoActivity.class,bundle);
            }
        });
        ll_bind_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppUtils.jump(IGetContext(), BindAccountActivity.class);
            }
        });
        ll_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.jump(IGetContext(), BindPhoneActivity.class);
            }
        });
        on_off_bell.setCheckBoxCall(new OnOffView.CheckBoxCall() {
            @Override
            public void check(boolean b) {
                PreferenceUtil.putBoolean("IS_BELL", !b);
            }
        });
        ll_log_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销
                LogOffDialog logOffDialog = new LogOffDialog(IGetContext(), new DialogListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.jump(IGetContext(),FeedBackActivity.class);
                    }
                });
                logOffDialog.show(getSupportFragmentManager(), null);
            }
        });
        tv_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialogHelper bottomDialogHelper = new BottomDialogHelper(SetActivity.this);
                // Only onPositive starts logout; onNature leaves the screen as it is.
                bottomDialogHelper.showLoginOutWindow(new BottomDialogHelper.onDialogClickLisener() {
                    @Override
                    public void onPositive() {
                        loginOut();
                    }

                    @Override
                    public void onNature() {

                    }
                });
            }
        });
        // With is_bind equal to 1, a "phone" login type shows the account binding row and any
        // other type, including the empty default, shows the phone binding row. Without a saved
        // LoginBean neither row is touched.
        LoginBean loginBean = PreferenceUtil.getObject("LOGIN_BEAN", null);
        if (loginBean != null) {
            if (loginBean.getIs_bind() == 1) {
                if ("phone".equals(PreferenceUtil.getString("LOGIN_TYPE", ""))) {
                    ll_bind_account.setVisibility(View.VISIBLE);
                } else {
                    ll_bind_phone.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only a stored true changes a switch; false or no saved value leaves the view's default
        // state.
        if (PreferenceUtil.getBoolean("IS_ROCKET", false)) {
            on_off_rocket.setDefOff(true);
        }
        if (PreferenceUtil.getBoolean("IS_BELL", false)) {
            on_off_bell.setDefOff(true);
        }
    }

    @Override
    public void IInitData() {

    }

    /**
     * First step of logout; the local login data is left in place until the disconnect request
     * succeeds.
     */
    public void loginOut() {
        HttpDataSource.DornenorPhoneLoginout(UserUtils.getToken())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>() {
                    @Override
                    public void onResult(String result) {
                            // Chained so the disconnect request is sent only after the logout
                            // request has returned a result.
                            disConnectServer();
                    }
                });

    }
    private void disConnectServer() {
        // Falls back to "285" when no server id has been saved.
        String network_id = PreferenceUtil.getString("GLOBAL_ACC_SERVER_ID", "285");
        HttpDataSource.DornenorDisConnectServer(UserUtils.getToken(), network_id)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>() {
                    @Override
                    public void onResult(String result) {
                        AppUtils.toastShort(IGetContext(), "退出成功");
                        // The token has already been read for both requests by the time TOKEN is
                        // cleared here, so the clearing must stay after those calls.
                        PreferenceUtil.putObject("LOGIN_BEAN", null);
                        PreferenceUtil.putString("TOKEN", "");
                        PreferenceUtil.putString("USER_ID", "");
                        AppUtils.disconnectVpnServer(getApplication());
                        EventBus.getInstance().notifyDataUpdate("REFRESH_MINE", "");
                        finish();
                    }
                });
    }
}
