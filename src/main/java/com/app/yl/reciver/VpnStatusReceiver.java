/*
 * Passes the VPN service's status broadcasts (extra "gameId", the game accelerated) on to the
 * screens as the Messenger message "message_refresh_vpn_status".
 */
package com.app.yl.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.goldze.mvvmhabit.bus.Messenger;

public class VpnStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String gameId = intent.getStringExtra("gameId");
        Messenger.getDefault().send(gameId == null ? "" : gameId, "message_refresh_vpn_status");
    }
}
