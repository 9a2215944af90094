/*
 * Stand-in for the Pangle ad SDK's load error CSJAdError: a code and a message.
 */
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {

    /** No ad to fill the slot with. */
    public static final int NO_AD = 20001;
    /** start was called before init. */
    public static final int NOT_INITIALIZED = 4000;

    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
