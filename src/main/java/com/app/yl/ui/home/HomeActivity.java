/*
 * Hosts three main tabs as fragments in one container and switches them with hide/show
 * transactions keyed by the tags "0", "1" and "2". It also owns three broadcast receivers for VPN
 * status, logout and server disconnect. initView sets up a one-key-login SDK and the proxy client,
 * sets the bottom-tab listener, creates the fragments and registers the receivers, which onDestroy
 * unregisters. The view model's toHomeFragment and toAccFragment events select a bottom tab, so
 * they go through the same listener and commitAllowingStateLoss. initData starts the IP database
 * copy and stores whether the network is Wi-Fi.
 */
package com.app.yl.ui.home;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.databinding.ActivityHomeBinding;
import com.app.yl.reciver.DisconnectServerReceiver;
import com.app.yl.reciver.LogOutReceiver;
import com.app.yl.reciver.VpnStatusReceiver;
import com.app.yl.ui.home.fragment.acc.AccFragment;
import com.app.yl.ui.home.fragment.main.HomeFragment;
import com.app.yl.ui.home.fragment.my.MyFragment;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.Const;
import com.app.yl.utils.NetWorkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.dornenor.ylsdk.CProxClient;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;

public class HomeActivity extends BaseActivity<ActivityHomeBinding, HomeViewModel> {
    /**
     * Fragments in tab order: 0 home, 1 acceleration, 2 my; a fragment's list position is also its
     * tag.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private boolean mBound = false;
    int index = 0;

    private void initFragment() {
        // Fills the list only once, and hasAccData is queried only then; its result may later
        // switch to the acceleration tab.
        if (mFragments.isEmpty()) {
            mFragments.add(new HomeFragment());
            mFragments.add(new AccFragment());
            mFragments.add(new MyFragment());
            viewModel.hasAccData();//查询本地是否有加速数据
        }

        // Shows or adds fragment 0 first, then adds fragment 1 under tag "1" already hidden, so a
        // later switch to index 1 finds it by tag and only shows it; fragment 2 is added on its
        // first selection.
        commitAllowingStateLoss(0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = mFragments.get(1);
        transaction.add(R.id.frameLayout, fragment, "1");
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initView() {
        super.initView();
        initShanyanSDK();
        CProxClient.CurlInit();

        initBottomTab();
        initFragment();

        registerVpnReceiver();
        registerLoginOutReceiver();
        registerDisconnectReceiver();
    }

    private void initShanyanSDK() {
        /**设置调试模式*/
        OneKeyLoginManager.getInstance().setDebug(true);
        long startTime = System.currentTimeMillis();
        /**SDK加载*/
        OneKeyLoginManager.getInstance().init(HomeActivity.this, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it was created, so destruction before registration
        // does not unregister an absent receiver.
        if (logOutReceiver != null) {
            unregisterReceiver(logOutReceiver);
        }
        if (vpnStatusReceiver != null) {
            unregisterReceiver(vpnStatusReceiver);
        }

        if (disconnectServerReceiver != null) {
            unregisterReceiver(disconnectServerReceiver);
        }


    }

    private VpnStatusReceiver vpnStatusReceiver;

    private void registerVpnReceiver() {
        if (vpnStatusReceiver == null) {
            vpnStatusReceiver = new VpnStatusReceiver();
            IntentFilter actionReceiverFilter = new IntentFilter();
            actionReceiverFilter.addAction(AppUtil.getBroadCastIntentFilterStr());
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; the action
            // string comes from AppUtil.
            registerReceiver(vpnStatusReceiver, actionReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
        }

    }

    private LogOutReceiver logOutReceiver;

    private void registerLoginOutReceiver() {
        // The null check keeps a second call from registering another logout receiver.
        if (logOutReceiver == null) {
            logOutReceiver = new LogOutReceiver();
            IntentFilter actionReceiverFilter = new IntentFilter();
            actionReceiverFilter.addAction("com.dornenor.loginout");
            registerReceiver(logOutReceiver, actionReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
        }

    }

    private DisconnectServerReceiver disconnectServerReceiver;

    private void registerDisconnectReceiver() {
        disconnectServerReceiver = new DisconnectServerReceiver();
        IntentFilter actionReceiverFilter = new IntentFilter();
        actionReceiverFilter.addAction(Const.VPN_DORNENOR_DISCONNECT);
        registerReceiver(disconnectServerReceiver, actionReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Both events select a bottom tab item by id; the selection runs the listener set in
     * initBottomTab, which switches the visible fragment.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        //观察是否进入首页标签
        viewModel.uc.toHomeFragment.observe(this, event -> binding.pagerBottomTab.setSelectedItemId(R.id.game));
        //观察是否进入加速标签
        viewModel.uc.toAccFragment.observe(this, event -> binding.pagerBottomTab.setSelectedItemId(R.id.acc));
    }

    @Override
    public void initData() {
        super.initData();
        // The copy runs on a background thread, so initData returns without waiting for it.
        viewModel.initIpDb(this);//初始化IP库
        LocalDataSourceImpl.getInstance().saveCurrentNetType(NetWorkUtils.isWifi());//初始网络
    }


    @Override
    public HomeViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(HomeViewModel.class);
    }

    /**
     * Maps the tapped item to a fragment index. With Const.IS_SWITCH set, only game (0) and my (1)
     * are mapped; otherwise game is 0, acc 1 and my 2. An id not in the switch leaves index
     * unchanged, so the fragment shown last is shown again.
     */
    private void initBottomTab() {
        binding.pagerBottomTab.setOnNavigationItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (Const.IS_SWITCH) {
                switch (itemId) {
                    case R.id.game:
                        index = 0;
                        break;
                    case R.id.my:
                        index = 1;
                        break;
                }
            } else {
                switch (itemId) {
                    case R.id.acc:
                        index = 1;
                        break;
                    case R.id.game:
                        index = 0;
                        break;
                    case R.id.my:
                        index = 2;
                        break;
                }
            }

            commitAllowingStateLoss(index); //点击bottom跳转Fragment
            // Returning true tells the navigation view to mark the tapped item as selected.
            return true;
        });
    }

    /**
     * Hides every tagged fragment in one transaction, then in a second transaction shows the
     * fragment tagged with index or, on first use, adds mFragments.get(index) under that tag. For
     * example, index 2 with no "2" tag yet adds MyFragment as "2", and the next call with 2 only
     * shows it. commitAllowingStateLoss lets the commit go through even after the activity state
     * has been saved.
     */
    private synchronized void commitAllowingStateLoss(int index) {
        hideAllFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(index + "");
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.frameLayout, mFragments.get(index), index + "");
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looks up tags "0" to "2", one per list entry; fragments never added return null and are
        // skipped.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = fm.findFragmentByTag(i + "");
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    long time = 0;

    @Override
    public void onBackPressed() {
        // Exiting needs two presses within 2000 ms. time starts at 0, so the first press always
        // shows the toast and records the time. Presses at 10,000 and 11,500 ms are 1,500 apart
        // and close the screen, while a second press at 12,500 would only reset the timer.
        if (System.currentTimeMillis() - time <= 2000) {
            super.onBackPressed();
        } else {
            time = System.currentTimeMillis();
            ToastUtils.showShort("再按一次退出加速器");
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_home;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
