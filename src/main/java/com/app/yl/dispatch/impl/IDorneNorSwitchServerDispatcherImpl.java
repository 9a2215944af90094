package com.app.yl.dispatch.impl;

import com.app.yl.dispatch.IYueLunServerDispatcher;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.service.thread.DorneNorHostConnectRunable;
import com.app.yl.service.thread.DorneNorRunable;
import com.blankj.utilcode.util.LogUtils;
import com.dornenor.ylsdk.CProxClient;
import com.dornenor.ylsdk.CDornenorHost;

import java.util.HashMap;

/**
 * Dispatcher that opens two tunnels, first CProxClient's and then CDornenorHost's switch tunnel on
 * "switchport". A DorneNorHostConnectRunable runs it.
 */
public class IDorneNorSwitchServerDispatcherImpl implements IYueLunServerDispatcher {

    @Override
    public DorneNorRunable getDorneNorServerRunable(YueLunVpnService mService) {
        return new DorneNorHostConnectRunable(mService);
    }

    @Override
    public int DornenorCreateTunnel(HashMap<String, Object> map) {
        int ret1 = CProxClient.DornenorCreateTunnel(
                (String) map.get("strsessioid"),
                (String) map.get("strgameid"),
                (String) map.get("strareaid"),
                (String) map.get("striswifi"),
                (Integer) map.get("localport"),
                (Integer) map.get("ntype"),
                0
        );
        LogUtils.i("CProxClient.DornenorCreateTunnel:" + ret1);
        // A negative result from the first tunnel is returned at once, so the switch tunnel is
        // never attempted.
        if (ret1 < 0) return ret1;
        int ret2 = CDornenorHost.DornenorSwtichCreateTunnel(
                (String) map.get("strsessioid"),
                (String) map.get("strgameid"),
                "",
                (Integer) map.get("switchport"),
                (Integer) map.get("localport"),
                (Integer) map.get("ntype")
        );
        LogUtils.i("CDornenorHost.DornenorSwtichCreateTunnel:" + ret2);
        // Here ret1 is zero or more, so the switch tunnel's status is returned as it came.
        return ret2;
    }


}
