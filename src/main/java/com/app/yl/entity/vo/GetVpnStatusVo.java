/*
 * The virtual VPN address the native client hands out (DornenorGetVirtualVpn JSON).
 */
package com.app.yl.entity.vo;

public class GetVpnStatusVo {
    private String ip;

    public String getIp() {
        return ip;
    }
}
