/*
 * The plain acceleration run (no switch host): opens the native tunnel for the accelerated game,
 * its picked area and method, then the VPN interface (the virtual address from the native client,
 * the game's subnets or its apps, its DNS). The plain-mode counterpart of
 * DorneNorHostConnectRunable.
 */
package com.app.yl.service.thread;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.dispatch.YueLunServerDispater;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.DornenorGetGameInfoBean;
import com.app.yl.entity.vo.GetVpnStatusVo;
import com.app.yl.eums.VPNStatus;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.tcpip.CommonMethods;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.NetWorkUtils;
import com.app.yl.utils.ProxyConfig;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The service runs run() on a thread of its own and later calls shutDown from its own commands,
 * which undoes what run() opened: the native tunnel, the VPN interface and the heartbeat.
 */
public class DorneNorConnectRunable implements DorneNorRunable {
    private final YueLunVpnService dorneNorVpnService;
    /**
     * The VPN interface from establish(); it stays null until run() reaches that step, and
     * shutDown then has no interface to close.
     */
    private ParcelFileDescriptor pf;
    /**
     * Set through setConfigureIntent; while null, establishVPN falls back to a PendingIntent that
     * opens HomeActivity.
     */
    private PendingIntent configureIntent;

    public DorneNorConnectRunable(YueLunVpnService dorneNorVpnService) {
        this.dorneNorVpnService = dorneNorVpnService;
    }

    @Override
    public void run() {
        try {
            // Waits until the user has granted VPN permission; Builder.establish() returns null
            // without that grant.
            dorneNorVpnService.waitUntilPreapred();
            LocalDataSourceImpl localDataSource = LocalDataSourceImpl.getInstance();
            String gameId = localDataSource.getGlobalAccGameId();
            DornenorGetGameInfoBean.GameInfoBean gameInfo = localDataSource.loadDorneNorGameInfo(gameId);
            AreaListDTO area = localDataSource.getSelectedAreaListDto(gameId);
            AccMethodDto method = localDataSource.getSelectedAccMethodDto();
            // Any of the three missing from local storage ends the run with FAIL before the native
            // client is called.
            if (gameInfo == null || area == null || method == null) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            // A random local port from 40000 to 50000, both ends included, handed to the native
            // tunnel as localport.
            int localPort = AppUtil.getNum(40000, 50000);
            int tunnel = YueLunServerDispater.dispather().DornenorCreateTunnel(MapUtils.newHashMap(
                    Pair.create("strsessioid", localDataSource.getToken()),
                    Pair.create("strgameid", gameId),
                    Pair.create("strareaid", area.getArea_id()),
                    Pair.create("striswifi", String.valueOf(NetWorkUtils.isWifi())),
                    Pair.create("localport", localPort),
                    Pair.create("ntype", method.getId())
            ));
            LogUtils.i("create tun result:" + tunnel);
            // A negative result from the native client is read as a failed tunnel; zero and above
            // go on.
            if (tunnel < 0) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            // ACC_ING goes out only once the tunnel stands. SUCCESS follows the established
            // interface, and an exception from establishVPN skips it and lands in the catch with
            // FAIL.
            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.ACC_ING.getCode());
            pf = establishVPN(gameInfo, localDataSource.getToken());
            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.SUCCESS.getCode());
            localDataSource.saveIsSelfStopGame(false);
            // The heartbeat starts only after SUCCESS; initPingThread returns at once if one is
            // already running.
            dorneNorVpnService.initPingThread();
        } catch (Exception e) {
            // Catches every exception so the screens always get FAIL rather than the thread ending
            // without a status.
            LogUtils.e("plain acceleration failed: " + e);
            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
        }
    }

    private ParcelFileDescriptor establishVPN(DornenorGetGameInfoBean.GameInfoBean gameInfo, String session) {
        GetVpnStatusVo vpn = new GetVpnStatusVo();
        // The virtual address comes from the native client as JSON; an empty or unreadable reply
        // keeps the blank GetVpnStatusVo made above.
        String res = CProxClient.DornenorGetVirtualVpn();
        if (ObjectUtils.isNotEmpty(res)) {
            try {
                vpn = new Gson().fromJson(res, GetVpnStatusVo.class);
            } catch (JsonSyntaxException e) {
                LogUtils.e("virtual vpn reply unreadable: " + res);
            }
        }
        VpnService.Builder builder = dorneNorVpnService.new Builder();
        builder.setMtu(ProxyConfig.Instance.getMTU());
        // A /32 address: the interface holds exactly this one IPv4 address.
        builder.addAddress(vpn.getIp(), 32);
        ArrayList<String> ipList = gameInfo.getIp_list();
        // With two or more subnets, only those are routed into the tunnel. With one or none, all
        // IPv4 traffic is routed, but only the game's own apps are let in.
        if (ipList != null && ipList.size() > 1) {
            for (String subnet : ipList) {
                String[] parts = subnet.split("/");
                builder.addRoute(parts[0], CommonMethods.findNumberOf1(CommonMethods.ipStringToInt(parts[1])));
            }
        } else {
            builder.addRoute("0.0.0.0", 0);
            if (gameInfo.getProcess_list() != null) {
                for (String processName : gameInfo.getProcess_list()) {
                    try {
                        // addAllowedApplication throws for a package that isn't installed;
                        // catching it lets the remaining packages still be added.
                        builder.addAllowedApplication(processName);
                    } catch (Exception e) {
                        LogUtils.i("not installed: " + processName);
                    }
                }
            }
        }
        // With no DNS in the game info, the builder adds no DNS server.
        if (ObjectUtils.isNotEmpty(gameInfo.getDns())) {
            builder.addDnsServer(gameInfo.getDns());
        }
        Intent intent = new Intent(Utils.getApp(), HomeActivity.class);
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
        builder.setConfigureIntent(configureIntent != null ? configureIntent
                : PendingIntent.getActivity(Utils.getApp(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        builder.setSession(session);
        return builder.establish();
    }

    @Override
    public void setConfigureIntent(PendingIntent intent) {
        this.configureIntent = intent;
    }

    @Override
    public void shutDown(boolean isDownload) {
        // Stopping runs on its own thread, so the caller (the service's onStartCommand, on the
        // main thread) isn't held up by the native stop.
        new Thread(() -> {
            // Order: the native proxy first, then the descriptor, whose close tears the VPN
            // interface down, then the heartbeat.
            CProxClient.DornenorStopLocalProxy();
            try {
                if (pf != null) {
                    pf.close();
                }
            } catch (IOException e) {
                LogUtils.e("close vpn: " + e.getMessage());
            }
            dorneNorVpnService.stopPingThread();
            // A stop for a download sends no status, so the screens don't show the acceleration as
            // stopped.
            if (!isDownload) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.STOP_SUCCESS.getCode());
            }
        }, "YueLunVpnStop").start();
    }
}
