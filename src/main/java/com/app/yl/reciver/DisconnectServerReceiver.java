/*
 * The server dropped the acceleration (Const.VPN_DORNENOR_DISCONNECT, extra "msg"): stops the VPN
 * and tells the user why.
 */
package com.app.yl.reciver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.yl.utils.AppUtil;

import me.goldze.mvvmhabit.utils.ToastUtils;

public class DisconnectServerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtil.disconnectVpnServer((Application) context.getApplicationContext());
        String msg = intent.getStringExtra("msg");
        ToastUtils.showShort(msg == null ? "加速已断开" : msg);
    }
}
