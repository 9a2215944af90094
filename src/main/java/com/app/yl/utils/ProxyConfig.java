/*
 * Settings of the VPN interface the tunnel builds (its MTU).
 */
package com.app.yl.utils;

public class ProxyConfig {
    public static final ProxyConfig Instance = new ProxyConfig();
    /** MTU of the VPN interface. */
    private static final int MTU = 1500;

    public int getMTU() {
        return MTU;
    }
}
