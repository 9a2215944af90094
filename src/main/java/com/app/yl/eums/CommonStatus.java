/*
 * Pairs a no/yes flag with its integer code (0 for NO, 1 for YES) and its display label, and
 * converts in both directions.
 */
package com.app.yl.eums;

public enum CommonStatus {
    NO(0, "否"),
    YES(1, "是");

    private Integer code;
    private String message;

    CommonStatus(int code, String message){
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Requires an exact label match; null or an unknown label returns -1, which is neither code.
     */
    public static Integer valuesOf(String message) {
        if (message == null) {
            return -1;
        }
        for (CommonStatus status : CommonStatus.values()) {
            if (status.getMessage().equals(message)) {
                return status.getCode();
            }
        }
        return -1;
    }

    /**
     * The stored Integer is unboxed for the comparison, so valueOfKey(1) yields YES's label and
     * valueOfKey(2) yields an empty string.
     */
    public static String valueOfKey(int code) {
        for (CommonStatus status : values()) {
            if (status.getCode() == code) {
                return status.getMessage();
            }
        }
        return "";
    }
}
