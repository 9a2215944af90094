/*
 * Stand-in for com.dornenor.ylsdk.CDornenorHost, the native switch-tunnel entry of the older
 * client's library (the second tunnel its switch dispatcher opens). The library can't be had; the
 * two calls the app makes keep their state in StandInDevice.
 */
package com.dornenor.ylsdk;

public final class CDornenorHost {
    private CDornenorHost() {
    }

    public static int DornenorSwtichCreateTunnel(String sessionId, String gameId, String areaId, int switchPort,
                                                 int localPort, int nType) {
        return StandInDevice.get().createSwitchTunnel(sessionId, gameId, areaId, switchPort, localPort, nType);
    }

    public static void DornenorSwitchStopLocalProxy() {
        StandInDevice.get().stopSwitchProxy();
    }
}
