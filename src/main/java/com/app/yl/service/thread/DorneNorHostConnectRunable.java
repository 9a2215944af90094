/*
 * Sets up a game-acceleration VPN session on a worker thread and tears it down again. run waits
 * for the service, loads the selected game, area and acceleration method, starts a local HTTP
 * proxy on a random port and asks the dispatcher for a tunnel. It then builds the VPN interface
 * and starts a monitor thread. The monitor polls the service's shared vpnStatus once a second,
 * promotes ACC_ING to SUCCESS and calls reConnect after a network change. shutDown stops the
 * native proxies off the main thread, then closes the interface and stops the monitor back on the
 * main thread.
 */
package com.app.yl.service.thread;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.dispatch.YueLunServerDispater;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.SwtichGameDetailInfo;
import com.app.yl.entity.vo.GetVpnStatusVo;
import com.app.yl.eums.CommonStatus;
import com.app.yl.eums.VPNStatus;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.tcpip.CommonMethods;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.NetWorkUtils;
import com.app.yl.utils.ProxyConfig;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornenor.ylsdk.CProxClient;
import com.dornenor.ylsdk.CDornenorHost;
import com.dornenor.ylsdk.CDornenorHttp;

import java.io.IOException;
import java.util.ArrayList;

public class DorneNorHostConnectRunable implements DorneNorRunable {
    /**
     * Checked by the monitor loop on every pass; shutDown sets it true so the loop ends after its
     * current sleep.
     */
    private boolean stopThread = false;

    /**
     * Monitor thread, created only while this field is null and cleared again in shutDown, so each
     * session starts at most one.
     */
    private Thread checkThreadRunging;

    private SwtichGameDetailInfo.GameInfoDTO switchGameInfo;

    private LocalDataSourceImpl localDataSource;

    /**
     * Starts as an empty object so establishVPN still has an instance to read when the native call
     * returns nothing or JSON that fails to parse.
     */
    private GetVpnStatusVo getVpnStatusVo = new GetVpnStatusVo();

    /**
     * Tunnel descriptor returned by establish, held so shutDown can close it.
     */
    private ParcelFileDescriptor pf;

    private PendingIntent configureIntent;

    private YueLunVpnService dorneNorVpnService;

    /**
     * Set by shutDown; when true, the monitor skips the NETWORK_RETRY broadcast and shutDown skips
     * the STOP_SUCCESS broadcast.
     */
    boolean isDownload;


    public DorneNorHostConnectRunable(YueLunVpnService dorneNorVpnService) {
        this.dorneNorVpnService = dorneNorVpnService;
    }

    @Override
    public void run() {
        try {
            LogUtils.i("host current thread:" + Thread.currentThread().getName());
            dorneNorVpnService.waitUntilPreapred();
            localDataSource = LocalDataSourceImpl.getInstance();
            if (localDataSource == null) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            // 当前在加速的gameId
            String gameId = localDataSource.getGlobalSwitchGameId();
            LogUtils.i("当前加速的gameId:" + gameId);
            //读取游戏加速相关信息

            switchGameInfo = localDataSource.loadSwitchGameDetailInfo(gameId);
            // getId is called before the null check below, so a null game info throws here and
            // reaches the catch, which also reports FAIL.
            AreaListDTO selectedAreaListDto = localDataSource.getSelectedAreaListDto(switchGameInfo.getId());
            AccMethodDto selectedAccMethodDto = localDataSource.getSelectedAccMethodDto();
            if (switchGameInfo == null || selectedAreaListDto == null || selectedAccMethodDto == null) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            ArrayList<String> process_list = switchGameInfo.getProcess_list();
            ArrayList<String> ip_list = switchGameInfo.getIp_list();
            String dns = switchGameInfo.getDns();
            // A game needs at least one process name, one IP entry and a DNS server, or setup
            // stops with FAIL.
            if (ObjectUtils.isEmpty(process_list) || ObjectUtils.isEmpty(ip_list) || ObjectUtils.isEmpty(dns)) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            // 生成随机的本地端口
            int nSafePort = AppUtil.getNum(40000, 50000);
            // The native proxy gets port 8088 and the random port; a negative return is failure,
            // and a non-negative one is stored as the switch port that the tunnel request reads
            // back through getSwitchPort.
            int nRet = CDornenorHttp.DornenorStartHttpProxyjni(8088, nSafePort, "");
            if (nRet < 0) {
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            localDataSource.savesSwitchPort(nRet);

            // The tunnel request carries the session token, game, area, both ports and the method
            // id; a negative result means failure.
            int nTunnelRet = YueLunServerDispater
                    .dispather()
                    .DornenorCreateTunnel(MapUtils.newHashMap(
                            Pair.create("strsessioid", localDataSource.getToken()),
                            Pair.create("strgameid", gameId),
                            Pair.create("strareaid", selectedAreaListDto.getArea_id()),
                            Pair.create("localport", nSafePort),
                            Pair.create("switchport", localDataSource.getSwitchPort()),
                            Pair.create("ntype", selectedAccMethodDto.getId())
                    ));
            LogUtils.i("create tun result:" + nTunnelRet);
            if (nTunnelRet < 0) {
                LogUtils.i("Tunnel start rec:" + nTunnelRet);
                dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
                return;
            }
            LogUtils.i("tun success");
            localDataSource.savesSwitchPort(nRet);
            // ACC_ING is set before the interface exists; the monitor thread later sees it,
            // promotes it to SUCCESS and starts the ping thread.
            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.ACC_ING.getCode());
            //建立VPN
            pf = establishVPN(process_list, ip_list, dns);
            initCheckThread();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("exception");
            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.FAIL.getCode());
        }
    }


    private void initCheckThread() {

        if (checkThreadRunging == null) {
            checkThreadRunging = new Thread() {
                @Override
                public void run() {
                    super.run();

                    while (!stopThread) {
                        int vpnStatusCode = dorneNorVpnService.vpnStatus.get();
                        // On a change of network type the new type is saved, but only a change to
                        // the YES code acts. For example, saved NO and now YES saves YES and
                        // broadcasts NETWORK_RETRY, then reconnects unless the user stopped the
                        // game. With isDownload true the status stays SUCCESS, so no reconnect
                        // happens.
                        if (vpnStatusCode == (VPNStatus.SUCCESS.getCode())) {  //如果当前vpnService状态加速成功
                            if (NetworkUtils.isAvailable()) {
                                int currentNetWork = NetWorkUtils.isWifi();
                                if (LocalDataSourceImpl.getInstance().getCurrentNetType() != currentNetWork) {
                                    LocalDataSourceImpl.getInstance().saveCurrentNetType(currentNetWork);
                                    if (currentNetWork == CommonStatus.YES.getCode()) {
                                        if(!isDownload){
                                            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.NETWORK_RETRY.getCode());
                                        }

                                        //判断是否是自己点击的暂停，暂停不走重连策略
                                        if (!LocalDataSourceImpl.getInstance().getIsSelfStopGame() && dorneNorVpnService.vpnStatus.get() == (VPNStatus.NETWORK_RETRY.getCode())) {
                                            LogUtils.i("不是自己去停止加速的，重新建立连接");
                                            reConnect();
                                        } else {
                                            LogUtils.i("不重连");
                                        }
                                    }
                                }
                            }

                        } else if (vpnStatusCode == (VPNStatus.ACC_ING.getCode())) {
                            LogUtils.i("DornenorProxyJni.start 成功 设置success状态 ");
                            dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.SUCCESS.getCode());
                            LocalDataSourceImpl.getInstance().saveIsSelfStopGame(false);
                            dorneNorVpnService.initPingThread();
                        }
                        // One-second poll interval; the interrupt from shutDown lands here and
                        // breaks the loop.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            };
            checkThreadRunging.start();
        }
    }

    private ParcelFileDescriptor establishVPN(ArrayList<String> processList, ArrayList<String> ipList, String dns) throws Exception {
        // The native client returns JSON for the virtual interface; a parse failure keeps the
        // previous getVpnStatusVo.
        String res = CProxClient.DornenorGetVirtualVpn();

        if (ObjectUtils.isNotEmpty(res)) {
            try {
                // 设置网络
                getVpnStatusVo = new Gson().fromJson(res, GetVpnStatusVo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        VpnService.Builder builder = dorneNorVpnService.new Builder();
        builder.setMtu(ProxyConfig.Instance.getMTU());
        LogUtils.i("setMtu: %d\n", ProxyConfig.Instance.getMTU());
        // The interface gets a single /32 address taken from the native response.
        builder.addAddress(getVpnStatusVo.getIp(), 32);
        if (ipList.size() > 1) {
            LogUtils.i("开始ip加速:" + ipList.size());
            for (int i = 0; i < ipList.size(); i++) {
                String[] ipSplit = ipList.get(i).split("/");
                String ip = ipSplit[0];
                String netmask = ipSplit[1];
                int result = CommonMethods.ipStringToInt(netmask);
                int maskCount = CommonMethods.findNumberOf1(result);
                builder.addRoute(ip, maskCount);
            }
        } else {
            // With zero or one IP entry, all traffic is routed, but only for the listed apps, so a
            // single IP entry is not used as a route.
            builder.addRoute("0.0.0.0", 0);
            LogUtils.i("addDefaultRoute: " + "0.0.0.0" + "/" + 0 + "\n");
            for (String processName : processList) {
                builder.addAllowedApplication(processName);
            }
        }
        // 设置代理DNS
        builder.addDnsServer(dns);
        Intent intent = new Intent(Utils.getApp(), HomeActivity.class);
        // Tapping the VPN entry opens HomeActivity; request code and flags are both 0.
        builder.setConfigureIntent(PendingIntent.getActivity(Utils.getApp(), 0, intent,0));
        // The session label shown by the system is the login token.
        builder.setSession(localDataSource.getToken());
        // VpnService.Builder.establish returns null when the app has not been prepared for VPN
        // use, so pf may be null.
        return builder.establish();
    }


    /**
     * Checks connectivity asynchronously, then tells the native client whether the network is WIFI
     * (YES) or anything else (NO). A return of 0 sets SUCCESS and shows a toast. Any other return
     * retries at once, and no connectivity retries after one second on the main looper; both
     * retries stop once the service reports it is destroyed.
     */
    private void reConnect() {
        NetworkUtils.isAvailableAsync(isAvailable -> {
            if (isAvailable) {
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                int netType = networkType.equals(NetworkUtils.NetworkType.NETWORK_WIFI) ? CommonStatus.YES.getCode() : CommonStatus.NO.getCode();
                LogUtils.i(Thread.currentThread().getName() + "==> 网络切换  重新开始连接: 当前网络类型:" + networkType);
                int nRet = CProxClient.DornenorProxySetNetWorkType(netType);
                if (nRet == 0) {
                    dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.SUCCESS.getCode());
                    ToastUtils.showShort("重连成功");
                } else {
                    if (dorneNorVpnService.isDestoryed) {
                        return;
                    }
                    reConnect();
                }
            } else {
                if (dorneNorVpnService.isDestoryed) {
                    return;
                }
                LogUtils.i("reConnect");
                new Handler(Looper.getMainLooper()).postDelayed(this::reConnect, 1000);
            }
        });

    }

    /**
     * Stores the intent for getConfigureIntent; establishVPN builds its own PendingIntent instead
     * of using this one.
     */
    @Override
    public void setConfigureIntent(PendingIntent intent) {
        this.configureIntent = intent;
    }

    public PendingIntent getConfigureIntent() {
        return configureIntent;
    }

    /**
     * The background task sets stopThread first, then stops the HTTP proxy, the virtual-interface
     * client and the local proxy server in that order. onPostExecute then runs on the main thread.
     * If closing pf throws, the monitor is not interrupted there, though stopThread still ends its
     * loop; the finally block always stops the ping thread and broadcasts STOP_SUCCESS unless
     * isDownload is set.
     */
    @Override
    public void shutDown(boolean isDownload) {
        this.isDownload = isDownload;
        LogUtils.i("shutDown");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                stopThread = true;

                //关闭代理客户端服务
                CDornenorHttp.DornenorStopHttpProxyjni();
                //关闭虚拟网卡服务
                CProxClient.DornenorStopLocalProxy();
                // 关闭代理服务器
                CDornenorHost.DornenorSwitchStopLocalProxy();
                return null;
            }


            @Override
            protected void onPostExecute(Void v) {//后台任务处理完成后执行
                super.onPostExecute(v);
                LogUtils.i("yueVpnThreadStatus main");
                try {
                    if (pf != null) {
                        pf.close();
                    }
                    LogUtils.i("pf close");
                    if (checkThreadRunging != null) {
                        checkThreadRunging.interrupt();
                        checkThreadRunging = null;
                    }
                    LogUtils.i("checkThreadRunging close");
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.i("IOException:" + e.getMessage());
                } finally {
                    dorneNorVpnService.stopPingThread();
                    LogUtils.i("send stop success");
                    if(!isDownload){
                        dorneNorVpnService.setVpnStatusAndSendBroadCast(VPNStatus.STOP_SUCCESS.getCode());
                    }
                }
            }
        }.execute();

    }

}
