/*
 * One way of accelerating (plain or through the switch host): the run it does in the VPN service
 * and how it opens the native tunnel (map keys: strsessioid, strgameid, strareaid, striswifi,
 * localport, ntype, switchport).
 */
package com.app.yl.dispatch;

import com.app.yl.service.YueLunVpnService;
import com.app.yl.service.thread.DorneNorRunable;

import java.util.HashMap;

public interface IYueLunServerDispatcher {
    DorneNorRunable getDorneNorServerRunable(YueLunVpnService service);

    int DornenorCreateTunnel(HashMap<String, Object> map);
}
