/*
 * Lists acceleration states, each tied to an integer code and a display label. Companion maps a
 * stored code back to a state and names the start and failure states.
 */
package com.dornenor.domain.model;

public enum AccelerateStatus {

    NOT_INIT(0, "未初始化"),
    WAITING(-2, "待加速"),
    ACC_ING(1, "开始加速"),
    SUCCESS(4, "加速中"),
    FAIL(-1, "加速失败"),
    STOP_SUCCESS(2, "停止加速成功"),
    STOP_WAIT(3, "等待停止加速"),
    NETWORK_RETRY(5, "等待重连"),
    WAIT_DOWNLOAD(-3, "待下载"),
    DOWNLOADING(-4, "下载中"),
    INSTALL(-5, "待安装"),
    DOWNLOAD_CANCEL(-6, "下载暂停");

    public static final Companion Companion = new Companion();

    /**
     * fromCode matches on this value, not on the ordinal; for example WAITING is -2 although it is
     * declared second.
     */
    private final int code;
    private final String displayName;

    AccelerateStatus(int code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public final int getCode() {
        return code;
    }

    public static final class Companion {
        /**
         * Linear scan over values(); the codes are unique, so the first match is the only one. An
         * unknown code such as 7 returns NOT_INIT rather than null.
         */
        public static AccelerateStatus fromCode(int code) {
            AccelerateStatus result = null;
            AccelerateStatus[] values = AccelerateStatus.values();
            for (AccelerateStatus status : values) {
                if (status.getCode() == code) {
                    result = status;
                    break;
                }
            }
            return result == null ? AccelerateStatus.NOT_INIT : result;
        }

        public static AccelerateStatus startStatus() {
            return AccelerateStatus.ACC_ING;
        }

        public static AccelerateStatus failStatus() {
            return AccelerateStatus.FAIL;
        }
    }
}
