/*
 * Stand-in for com.dornenor.ylsdk.CProxClient, the Java face of the native client library through
 * which both apps reach the product's server and the local tunnel. The library and its server can't
 * be had; each static method the apps call is here with the argument list its callers use. Server
 * calls answer through StandInService (accounts, sessions, orders, catalogue from catalogue.json),
 * device calls through StandInDevice (tunnel, network and log state). Nothing leaves the process.
 */
package com.dornenor.ylsdk;

import android.net.VpnService;

public final class CProxClient {
    private CProxClient() {
    }

    private static StandInService server() {
        return StandInService.get();
    }

    private static StandInDevice device() {
        return StandInDevice.get();
    }

    // ---------------------------------------------------------------- account and session

    public static String DornenorSendPhoneCode(String phone) {
        return server().sendPhoneCode(phone);
    }

    public static String DornenorPhoneLogin(String type, String phone, String code, String platformInfo, String version) {
        return server().phoneLogin(type, phone, code, platformInfo, version);
    }

    public static String DornenorFlashlogin(String appId, String appKey, String token, String mobile, String clientIp) {
        return server().flashLogin(appId, appKey, token, mobile, clientIp);
    }

    public static String DornenorRelogin(String sessionId) {
        return server().relogin(sessionId);
    }

    public static String DornenorPhoneLoginout(String sessionId) {
        return server().logout(sessionId);
    }

    public static String DornenorBindUser(String sessionId, String type, String userId, String phone, String code,
                                          String accountName, String accountPassword) {
        return server().bindUser(sessionId, type, userId, phone, code, accountName, accountPassword);
    }

    public static String DornenorFindPwdSendCode(String account, String type) {
        return server().findPwdSendCode(account, type);
    }

    public static String DornenorFindPwdModifyPwd(String account, String type, String code, String pwd) {
        return server().findPwdModifyPwd(account, type, code, pwd);
    }

    public static String DornenorGetUserInfo(String sessionId) {
        return server().getUserInfo(sessionId);
    }

    public static String DornenorModifUserInfo(String sessionId, String phone, String code, String username, String headPng) {
        return server().modifyUserInfo(sessionId, phone, code, username, headPng);
    }

    public static String DornenorSaveFeedback(String sessionId, String typeId, String content, String contact) {
        return server().saveFeedback(sessionId, typeId, content, contact);
    }

    public static String YuelunsetWatchRecord(String sessionId) {
        return server().setWatchRecord(sessionId);
    }

    public static String DornenorGetCollection(String sessionId) {
        return server().getCollection(sessionId);
    }

    public static String DornenorSaveCollection(String sessionId, String gameIds) {
        return server().saveCollection(sessionId, gameIds);
    }

    public static String DornenorSaveSearchGameList(String sessionId, String gameId) {
        return server().saveSearchGameList(sessionId, gameId);
    }

    // ---------------------------------------------------------------- packages and orders

    public static String DornenorSaveGetPacketList(String sessionId) {
        return server().getPacketList(sessionId);
    }

    public static String DornenorGetHostPacketList(String sessionId) {
        return server().getPacketList(sessionId);
    }

    public static String DornenorCreateOrder(String sessionId, String type, String packetId, String packetPlanId,
                                             String paymentFee, String totalFee, String paymentPlatform) {
        return server().createOrder(sessionId, type, packetId, packetPlanId, paymentFee, totalFee, paymentPlatform);
    }

    public static String DornenorCheckOrder(String sessionId, String orderCode) {
        return server().checkOrder(sessionId, orderCode);
    }

    public static String DornenorReceiveCdkey(String sessionId, String cdKey) {
        return server().receiveCdkey(sessionId, cdKey);
    }

    public static String DornenorOpenPacket(String sessionId, String cdKey) {
        return server().receiveCdkey(sessionId, cdKey);
    }

    public static String DornenorVerifyReceiptByios(String sessionId, String orderCode, String receipt) {
        return server().verifyReceipt(sessionId, orderCode, receipt);
    }

    public static String DornenorGetCouponList(String sessionId, String planId, String isActivity) {
        return server().getCouponList(sessionId, planId, isActivity);
    }

    // ---------------------------------------------------------------- catalogue

    public static String DornenorGetNewConfig() {
        return server().getNewConfig();
    }

    public static String DornenorGetBanner() {
        return server().getBanner();
    }

    public static String DornenorGetAdList() {
        return server().getAdList();
    }

    public static String DornenorGetNewsList(String pages, String limits) {
        return server().getNewsList(pages, limits);
    }

    public static String DornenorGetTools(String platform) {
        return server().getTools(platform);
    }

    public static String DornenorSwitchAllGame() {
        return server().switchAllGame();
    }

    public static String DornenorGetAllGameConfig(String sessionId, String listToken) {
        return server().getAllGameConfig(sessionId, null, listToken);
    }

    public static String DornenorGetAllHostGameConfig(String sessionId, String gameName, String listToken) {
        return server().getAllGameConfig(sessionId, gameName, listToken);
    }

    public static String DornenorGetGameInfoById(String sessionId, String gameId, String areaId, String gameToken) {
        return server().getGameInfo(sessionId, gameId, areaId, gameToken);
    }

    public static String DornenorGetHostGameInfoById(String sessionId, String gameId, String gameToken) {
        return server().getGameInfo(sessionId, gameId, "", gameToken);
    }

    public static String DornenorHotGameList(String sessionId) {
        return server().getHotGames(sessionId);
    }

    public static String DornenorSearchGamelist(String sessionId, String gameName, String typeName,
                                                String classification, String pages, String limit) {
        return server().searchGames(sessionId, gameName, typeName, classification, pages, limit);
    }

    public static String DornenorGetServerList(String sessionId) {
        return server().getServerList(sessionId);
    }

    public static String DornenorGetRankList(String rankId, String page, String limit) {
        return server().getRankList(rankId, page, limit);
    }

    // ---------------------------------------------------------------- connections

    public static String DornenorConnectServer(String sessionId, String gameId, String serverId) {
        return server().connectServer(sessionId, gameId, serverId);
    }

    public static String DornenorConnectServerV2(String sessionId, String gameId, String serverId) {
        return server().connectServer(sessionId, gameId, serverId);
    }

    public static String DornenorKickConnectUser(String sessionId, String gameId, String serverId) {
        return server().kickConnectUser(sessionId, gameId, serverId);
    }

    public static String DornenorDisConnectServer(String sessionId, String serverId) {
        return server().disconnectServer(sessionId, serverId);
    }

    public static String DornenorCheckHear(String sessionId, String gameId, String serverId) {
        return server().heartbeat(sessionId, gameId, serverId);
    }

    public static String DornenorCheckV2(String sessionId, String gameId, String serverId) {
        return server().heartbeat(sessionId, gameId, serverId);
    }

    // ---------------------------------------------------------------- translation

    public static String DornenorGetTranslateSign(String sessionId, String gameId, String curtime, String salt,
                                                  String dataBase64) {
        return server().getTranslateSign(sessionId, gameId, curtime, salt, dataBase64);
    }

    public static String DornenorTranslateBatch(String sessionId, String gameId, String from, String to,
                                                String textsJson, String appVersion) {
        return server().translateBatch(sessionId, gameId, from, to, textsJson, appVersion);
    }

    // ---------------------------------------------------------------- device: tunnel, network, logs

    public static void CurlInit() {
        device().curlInit();
    }

    public static int DornenorCreateTunnel(String sessionId, String gameId, String areaId, String isWifi,
                                           int localPort, int nType, int reserved) {
        return device().createTunnel(sessionId, gameId, areaId, isWifi, localPort, nType, reserved);
    }

    public static void DornenorStopLocalProxy() {
        device().stopLocalProxy();
    }

    public static void DornenorSetVpnService(VpnService service) {
        device().setVpnService(service);
    }

    public static String DornenorGetTunnelState() {
        return device().tunnelState();
    }

    public static String DornenorGetDiagnostics() {
        return device().diagnostics();
    }

    public static int DornenorGetCurrentDelay() {
        return device().currentDelay();
    }

    public static String DornenorGetVirtualVpn() {
        return device().virtualVpn();
    }

    public static String GetFlow() {
        return device().flow();
    }

    public static String DornenorGetFlow() {
        return device().flow();
    }

    /** The stand-in has no encryption key: the link is handed back as given. */
    public static String DornenorEncryptionUrl(String url) {
        return url;
    }

    public static String DornenorGetCurrentOperatorType() {
        return device().operatorType();
    }

    public static String DornenorProxyLibevRefreshCurrentOperatorType() {
        return device().operatorType();
    }

    public static int DornenorProxySetNetWorkType(int networkType) {
        return device().setNetworkType(networkType);
    }

    public static int DornenorNotifyNetworkChanged(int networkType) {
        return device().networkChanged(networkType, 0L);
    }

    public static int DornenorNotifyNetworkChangedWithHandle(int networkType, long networkHandle) {
        return device().networkChanged(networkType, networkHandle);
    }

    public static int DornenorUpdateNetworkHandle(int networkType, long networkHandle) {
        return device().networkChanged(networkType, networkHandle);
    }

    public static int DornenorTriggerNetworkLost(String source, int cycleSeq) {
        return device().networkEvent();
    }

    public static int DornenorTriggerNetworkRecovery(String reason) {
        return device().networkEvent();
    }

    public static int DornenorTriggerNetworkRecoveryWithKind(String reason, int kind) {
        return device().networkEvent();
    }

    public static int DornenorSwapTunnelSocketFdWithReason(int rawFd, int networkType, long networkHandle, String reason) {
        device().networkChanged(networkType, networkHandle);
        return device().swapSocket(rawFd);
    }

    public static int DornenorBeginTunnelSecondaryConnection(int rawFd) {
        return device().beginSecondary(rawFd);
    }

    public static int DornenorIsTunnelSecondaryConnectionReady() {
        return device().isSecondaryReady();
    }

    public static int DornenorCutoverTunnelToSecondary() {
        return device().cutoverToSecondary();
    }

    public static int DornenorCloseTunnelPrimaryAfterCutover() {
        return device().networkEvent();
    }

    public static int DornenorAbandonTunnelSecondary() {
        return device().abandonSecondary();
    }

    public static int DornenorArmTunnelStandbyPath(int rawFd) {
        return device().armStandby(rawFd);
    }

    public static int DornenorIsTunnelStandbyPathReady() {
        return device().isStandbyReady();
    }

    public static int DornenorPromoteTunnelStandbyPath(int immediateRetire) {
        return device().promoteStandby(immediateRetire);
    }

    public static int DornenorClearTunnelStandbyPath() {
        return device().clearStandby();
    }

    public static int DornenorMigrateTunnelSocketMakeBeforeBreak(int rawFd) {
        return device().swapSocket(rawFd);
    }

    public static int DornenorSetLogPath(String path) {
        return device().setLogPath(path);
    }

    public static int DornenorSetFilePath(String dbPath, String dir) {
        return device().setFilePath(dbPath, dir);
    }

    public static void DornenorSetLog(int state) {
        device().setLog(state);
    }

    public static int DornenorSetLogChecked(int state) {
        return device().setLog(state);
    }

    public static void DornenorSetDnsLog(int state) {
        device().setDnsLog(state);
    }

    public static int DornenorUploadLogFile(String path, String sessionId, String displayName) {
        return device().uploadLogFile(path, sessionId, displayName);
    }
}
