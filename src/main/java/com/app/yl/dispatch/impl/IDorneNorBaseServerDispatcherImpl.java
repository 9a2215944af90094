/*
 * Supplies the connection runnable and opens a single tunnel through CProxClient, using values
 * taken from the parameter map. The SDK's status is returned as it came.
 */
package com.app.yl.dispatch.impl;

import com.app.yl.dispatch.IYueLunServerDispatcher;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.service.thread.DorneNorConnectRunable;
import com.app.yl.service.thread.DorneNorRunable;
import com.dornenor.ylsdk.CProxClient;

import java.util.HashMap;

/**
 * Dispatcher for the plain connection: it opens one tunnel through CProxClient, run by a
 * DorneNorConnectRunable.
 */
public class IDorneNorBaseServerDispatcherImpl implements IYueLunServerDispatcher {

    @Override
    public DorneNorRunable getDorneNorServerRunable(YueLunVpnService mService) {
        return new DorneNorConnectRunable(mService);
    }

    @Override
    public int DornenorCreateTunnel(HashMap<String, Object> map) {
        // Each key is cast to its expected type, so a value of another type throws
        // ClassCastException. The final argument is fixed at 0.
        int ret1 = CProxClient.DornenorCreateTunnel(

                (String) map.get("strsessioid"),
                (String) map.get("strgameid"),
                (String) map.get("strareaid"),
                (String) map.get("striswifi"),
                (Integer) map.get("localport"),
                (Integer) map.get("ntype"),
                0
        );
        return ret1;
    }


}
