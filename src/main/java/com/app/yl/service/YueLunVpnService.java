/*
 * The VPN service of the acceleration. Actions: com.app.yl.vpn.START opens a run of the chosen
 * dispatcher (plain or switch host) on its own thread; com.app.yl.vpn.STOP closes it;
 * com.app.yl.vpn.DOWNLOAD closes it to let a game download through. Each status change is kept
 * (SP and the game's list row) and broadcast to the screens. While accelerating, a heartbeat asks
 * the server every 30 s whether the connection still stands; a kick, logout or close reply drops
 * it (Const.VPN_DORNENOR_DISCONNECT).
 */
package com.app.yl.service;

import android.content.Intent;
import android.net.VpnService;

import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.dispatch.YueLunServerDispater;
import com.app.yl.service.thread.DorneNorRunable;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.Const;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicInteger;

public class YueLunVpnService extends VpnService {
    private static final long HEARTBEAT_MS = 30_000;
    /** The current VPNStatus code. */
    public final AtomicInteger vpnStatus = new AtomicInteger();
    /** Set once the service is destroyed; ends reconnect loops. */
    public volatile boolean isDestoryed;
    private DorneNorRunable runable;
    private Thread pingThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.app.yl.vpn.START".equals(action)) {
            shutDownRun(false);
            runable = YueLunServerDispater.dispather().getDorneNorServerRunable(this);
            new Thread(runable, "YueLunVpn").start();
        } else if ("com.app.yl.vpn.STOP".equals(action)) {
            shutDownRun(false);
        } else if ("com.app.yl.vpn.DOWNLOAD".equals(action)) {
            shutDownRun(true);
        }
        return START_NOT_STICKY;
    }

    private void shutDownRun(boolean isDownload) {
        if (runable != null) {
            runable.shutDown(isDownload);
            runable = null;
        }
    }

    /** Blocks until the user has allowed this app's VPN (checked once a second). */
    public void waitUntilPreapred() {
        while (!isDestoryed && VpnService.prepare(this) != null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Keeps the status (SP and the accelerated game's row) and tells the screens. */
    public void setVpnStatusAndSendBroadCast(int status) {
        vpnStatus.set(status);
        LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
        local.setVpnStatus(status);
        String gameId = local.getGlobalAccGameId();
        if (ObjectUtils.isNotEmpty(gameId)) {
            local.saveGameAccStatusInfo(gameId, status);
        }
        sendBroadcast(new Intent(AppUtil.getBroadCastIntentFilterStr()).setPackage(getPackageName())
                .putExtra("gameId", gameId));
    }

    /** Starts the heartbeat of the running connection. */
    public synchronized void initPingThread() {
        if (pingThread != null) {
            return;
        }
        pingThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted() && !isDestoryed) {
                try {
                    Thread.sleep(HEARTBEAT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
                String reply = CProxClient.DornenorCheckHear(local.getToken(), local.getGlobalAccGameId(), local.getGlobalAccServerId());
                String dropped = droppedMessage(reply);
                if (dropped != null) {
                    LogUtils.i("heartbeat: connection dropped: " + dropped);
                    sendBroadcast(new Intent(Const.VPN_DORNENOR_DISCONNECT).setPackage(getPackageName()).putExtra("msg", dropped));
                    return;
                }
            }
        }, "YueLunVpnPing");
        pingThread.start();
    }

    public synchronized void stopPingThread() {
        if (pingThread != null) {
            pingThread.interrupt();
            pingThread = null;
        }
    }

    /** The message of a heartbeat reply that ends the connection (kick, logout, close), else null. */
    private static String droppedMessage(String reply) {
        try {
            JsonObject root = JsonParser.parseString(reply).getAsJsonObject();
            JsonElement data = root.get("data");
            String type = data != null && data.isJsonObject() && data.getAsJsonObject().has("type")
                    ? data.getAsJsonObject().get("type").getAsString() : root.get("status").getAsString();
            if ("kick".equals(type) || "logout".equals(type) || "close".equals(type)) {
                return root.has("msg") ? root.get("msg").getAsString() : type;
            }
        } catch (RuntimeException e) {
            LogUtils.e("heartbeat reply unreadable: " + reply);
        }
        return null;
    }

    @Override
    public void onRevoke() {
        shutDownRun(false);
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        isDestoryed = true;
        shutDownRun(false);
        stopPingThread();
        super.onDestroy();
    }
}
