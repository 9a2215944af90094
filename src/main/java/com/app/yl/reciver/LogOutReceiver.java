/*
 * The session ended ("com.dornenor.loginout"): tells the user and opens the login screen.
 */
package com.app.yl.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.yl.utils.AppUtil;

import me.goldze.mvvmhabit.utils.ToastUtils;

public class LogOutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showShort("登录已过期，请重新登录");
        AppUtil.startLoginActivity();
    }
}
