/*
 * The acceleration status of a game row and of the VPN service, as stored in SP "vpnStatus" and in
 * AccTimeGameVo.status. The codes and texts are the ones the speed client's VpnState keeps for the
 * same states (negative codes: not accelerating; download states for games not installed yet).
 */
package com.app.yl.eums;

public enum VPNStatus {
    NO_INIT(0, "未初始化"),
    WAIT(-2, "待加速"),
    ACC_ING(1, "开始加速"),
    SUCCESS(4, "加速中"),
    FAIL(-1, "加速失败"),
    STOP_SUCCESS(2, "停止加速成功"),
    STOP_WAIT(3, "等待停止加速"),
    NETWORK_RETRY(5, "等待重连"),
    WAIT_DOWNLOAD(-3, "待下载"),
    DOWNLOADING(-4, "下载中"),
    INSTALL(-5, "待安装"),
    DOWNLOADING_CANCEL(-6, "下载暂停");

    private final Integer code;
    private final String message;

    VPNStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The status text of a code, for logs and the status label; an unknown code gives "".
     */
    public static String valueOf(int code) {
        for (VPNStatus status : values()) {
            if (status.code == code) {
                return status.message;
            }
        }
        return "";
    }
}
