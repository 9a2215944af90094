package com.app.yl.entity.vo;

/**
 * The virtual VPN address the native client hands out (DornenorGetVirtualVpn JSON).
 */
public class GetVpnStatusVo {
    private String ip;

    public String getIp() {
        return ip;
    }
}
