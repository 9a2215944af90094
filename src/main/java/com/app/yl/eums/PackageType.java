package com.app.yl.eums;

/**
 * Membership package types as the server sends package_type: a time package (hours counted down
 * while accelerating) or a monthly one.
 */
public enum PackageType {
    TIME("1", "时长卡"),
    MONTH("2", "包月卡");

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
