/*
 * Membership package types as the server sends package_type (the codes the speed client reads
 * too): "2" a timed (elastic) package, counted down while accelerating; "1" a monthly one.
 */
package com.app.yl.eums;

public enum PackageType {
    TIME("2", "弹性套餐"),
    MONTH("1", "包月套餐");

    private final String code;
    private final String message;

    PackageType(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The package type's text for its code; null or an unknown code gives "".
     */
    public static String valuesOf(String code) {
        for (PackageType type : values()) {
            if (type.code.equals(code)) {
                return type.message;
            }
        }
        return "";
    }
}
