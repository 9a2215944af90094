/*
 * Stand-in for the device side of the native client library: the local tunnel and proxies, the
 * network-change hooks, the standby / secondary paths and the log switches. No packet is moved; each
 * call is accepted and its state kept, so what the apps read back matches what they set (a tunnel
 * created for a live session reports itself up until it is stopped). Return codes follow the
 * callers: 0 or more is success, negative is failure, 2 from the file-path call means the database
 * file is missing.
 */
package com.dornenor.ylsdk;

import android.net.VpnService;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Random;

final class StandInDevice {
    private static final StandInDevice INSTANCE = new StandInDevice();

    static StandInDevice get() {
        return INSTANCE;
    }

    private final Random jitter = new Random();
    private boolean curlInitialized;
    /** The main tunnel (CreateTunnel) and the older client's switch tunnel and HTTP proxy. */
    private boolean tunnelUp;
    private boolean switchTunnelUp;
    private int httpProxyPort = -1;
    private VpnService vpnService;
    /** Last network type (1 Wi-Fi, 0 mobile) and handle told by the app. */
    private int networkType = -1;
    private long networkHandle;
    private boolean secondaryBegun;
    private boolean standbyArmed;
    private String logPath = "";
    private String geoDbPath = "";
    private String runtimeDir = "";
    private int logState;
    private int dnsLogState;

    synchronized void curlInit() {
        curlInitialized = true;
    }

    /** -9 for a dead session, -1 for a bad port or method, else 0 and the tunnel is up. */
    synchronized int createTunnel(String sessionId, String gameId, String areaId, String isWifi, int localPort,
                                  int nType, int reserved) {
        if (!StandInService.get().isLiveSession(sessionId)) return -9;
        if (localPort < 1 || localPort > 65535 || !StandInService.get().isAccMethod(nType)) return -1;
        networkType = "1".equals(isWifi) ? 1 : 0;
        tunnelUp = true;
        return 0;
    }

    synchronized int createSwitchTunnel(String sessionId, String gameId, String areaId, int switchPort, int localPort,
                                        int nType) {
        if (!StandInService.get().isLiveSession(sessionId)) return -9;
        if (switchPort < 1 || switchPort > 65535 || localPort < 1 || localPort > 65535) return -1;
        switchTunnelUp = true;
        return 0;
    }

    synchronized void stopLocalProxy() {
        tunnelUp = false;
        secondaryBegun = false;
        standbyArmed = false;
    }

    synchronized void stopSwitchProxy() {
        switchTunnelUp = false;
    }

    /** Starts the local HTTP proxy on listenPort and answers that port (the switch port). */
    synchronized int startHttpProxy(int listenPort, int safePort, String options) {
        if (listenPort < 1 || listenPort > 65535) return -1;
        httpProxyPort = listenPort;
        return httpProxyPort;
    }

    synchronized void stopHttpProxy() {
        httpProxyPort = -1;
    }

    synchronized void setVpnService(VpnService service) {
        vpnService = service;
    }

    synchronized String tunnelState() {
        JsonObject state = new JsonObject();
        state.addProperty("bacc", tunnelUp);
        return state.toString();
    }

    synchronized String diagnostics() {
        JsonObject stats = new JsonObject();
        stats.addProperty("tunnel_dispatcher_mode", tunnelUp ? "tcp" : "");
        stats.addProperty("rust_quic_tunnel_ready_count", 0);
        stats.addProperty("active_quic_server_addr", "");
        stats.addProperty("network_type", networkType);
        JsonObject sdk = new JsonObject();
        sdk.add("stats", stats);
        JsonObject root = new JsonObject();
        root.add("sdk", sdk);
        return root.toString();
    }

    /** A round-trip time in ms while the tunnel is up, 0 when it is down. */
    synchronized int currentDelay() {
        return tunnelUp ? 35 + jitter.nextInt(20) : 0;
    }

    synchronized String virtualVpn() {
        JsonObject data = new JsonObject();
        data.addProperty("ip", "10.0.0.2");
        data.addProperty("mask", "32");
        JsonObject root = data.deepCopy();
        root.addProperty("status", "ok");
        root.add("data", data);
        return root.toString();
    }

    synchronized String flow() {
        JsonObject flow = new JsonObject();
        flow.addProperty("up", 0);
        flow.addProperty("down", 0);
        return flow.toString();
    }

    /** "1" Wi-Fi, "0" mobile, "" before the app told the network type. */
    synchronized String operatorType() {
        return networkType < 0 ? "" : String.valueOf(networkType);
    }

    synchronized int setNetworkType(int type) {
        networkType = type;
        return 0;
    }

    synchronized int networkChanged(int type, long handle) {
        networkType = type;
        networkHandle = handle;
        return 0;
    }

    synchronized int networkEvent() {
        return 0;
    }

    synchronized int beginSecondary(int fd) {
        if (!tunnelUp || fd < 0) return -1;
        secondaryBegun = true;
        return 0;
    }

    synchronized int isSecondaryReady() {
        return secondaryBegun ? 1 : 0;
    }

    synchronized int cutoverToSecondary() {
        return secondaryBegun ? 0 : -1;
    }

    synchronized int abandonSecondary() {
        secondaryBegun = false;
        return 0;
    }

    synchronized int armStandby(int fd) {
        if (!tunnelUp || fd < 0) return -1;
        standbyArmed = true;
        return 0;
    }

    synchronized int isStandbyReady() {
        return standbyArmed ? 1 : 0;
    }

    synchronized int promoteStandby(int immediateRetire) {
        if (!standbyArmed) return -1;
        standbyArmed = false;
        return 0;
    }

    synchronized int clearStandby() {
        standbyArmed = false;
        return 0;
    }

    synchronized int swapSocket(int fd) {
        return tunnelUp && fd >= 0 ? 0 : -1;
    }

    synchronized int setLogPath(String path) {
        logPath = path == null ? "" : path;
        return 0;
    }

    synchronized int setFilePath(String dbPath, String dir) {
        if (dbPath == null || !new File(dbPath).isFile()) return 2;
        geoDbPath = dbPath;
        runtimeDir = dir == null ? "" : dir;
        return 0;
    }

    synchronized int setLog(int state) {
        logState = state;
        return 0;
    }

    synchronized void setDnsLog(int state) {
        dnsLogState = state;
    }

    /** The log stays on the device: 0 when the file is there and the session live, -1 without the file, -9 for a dead session. */
    synchronized int uploadLogFile(String path, String sessionId, String displayName) {
        if (path == null || !new File(path).isFile()) return -1;
        return StandInService.get().isLiveSession(sessionId) ? 0 : -9;
    }
}
