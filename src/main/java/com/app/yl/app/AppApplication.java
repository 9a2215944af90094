/*
 * Application subclass that sets up logging, crash handling, key-value storage, multidex and Bugly
 * at process start, then clears download flags left over from an earlier run. The global
 * downloading flag is cleared on the calling thread. The per-item reset runs on a separate
 * background thread, so onCreate returns without waiting for it.
 */
package com.app.yl.app;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.app.yl.R;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.ui.login.LoginActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.Bugly;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.crash.CaocConfig;
import me.goldze.mvvmhabit.utils.KLog;

public class AppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //打印日志开关
        KLog.init(false);
        Utils.init(this);
        // The utilcode logger is switched off, so the global tag only shows if logging is turned
        // back on.
        LogUtils.getConfig().setLogSwitch(false).setGlobalTag("woody");
        initCrash();
        // Hawk must be built here before any code reads or writes stored values through it.
        Hawk.init(this).build();
        MultiDex.install(this);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Bugly.setIsDevelopmentDevice(this, false);


        // This runs before the thread starts, so the global flag is already false by the time
        // onCreate returns.
        LocalDataSourceImpl.getInstance().setGlobalDownloading(false);
        new Thread() {
            @Override
            public void run() {
                super.run();
                LocalDataSourceImpl.getInstance().resetDownloadingStatus();
            }
        }.start();
    }

    /**
     * The init callback logs the result code and message under the "VVV" tag at error level.
     */
    private void initShanyanSDK(Context context) {
        OneKeyLoginManager.getInstance().init(context, "YOUR_SHANYAN_APP_ID",
                (code, result) -> Log.e("VVV", "初始化： code==" + code + "   result==" + result));
    }

    /**
     * The crash screen is disabled, and error details, the restart button and activity tracking
     * are all off, while the config still records a two-second minimum between crashes plus the
     * login and restart target activities.
     */
    private void initCrash() {
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(false)
                .showErrorDetails(false)
                .showRestartButton(false)
                .trackActivities(false)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.mipmap.ic_launcher)
                .loginActivity(LoginActivity.class)
                .restartActivity(HomeActivity.class)
                .apply();
    }
}
