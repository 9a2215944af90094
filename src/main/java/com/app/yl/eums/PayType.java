/*
 * Payment platforms; the code is sent to DornenorCreateOrder as paymentPlatform and is also the
 * entry's position in the pay-type list (支付宝 first, then 微信).
 */
package com.app.yl.eums;

public enum PayType {
    ALI(0, "支付宝"),
    WX(1, "微信");

    private final int code;
    private final String message;

    PayType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * The platform's name for its code; an unknown code gives "".
     */
    public static String valuesOf(int code) {
        for (PayType type : values()) {
            if (type.code == code) {
                return type.message;
            }
        }
        return "";
    }
}
