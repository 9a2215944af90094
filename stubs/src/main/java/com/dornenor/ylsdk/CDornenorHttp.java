/*
 * Stand-in for com.dornenor.ylsdk.CDornenorHttp, the native local HTTP proxy of the older client's
 * library. The library can't be had; start answers the proxy's port (kept as the switch port by the
 * caller), stop ends it, both through StandInDevice.
 */
package com.dornenor.ylsdk;

public final class CDornenorHttp {
    private CDornenorHttp() {
    }

    public static int DornenorStartHttpProxyjni(int listenPort, int safePort, String options) {
        return StandInDevice.get().startHttpProxy(listenPort, safePort, options);
    }

    public static void DornenorStopHttpProxyjni() {
        StandInDevice.get().stopHttpProxy();
    }
}
