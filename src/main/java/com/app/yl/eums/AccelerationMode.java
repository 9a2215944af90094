/*
 * Pairs each acceleration mode with an integer code and a display label and converts between them
 * in both directions; the codes do not follow declaration order, since HOT is 1 and WIFI is 2.
 */
package com.app.yl.eums;

public enum AccelerationMode {
    ALL(0, "全部"),
    WIFI(2, "wifi"),
    HOT(1, "热点");

    private Integer code;
    private String message;

    AccelerationMode(int code, String message){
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
     * Matches the label exactly, so "wifi" gives 2, while "WiFi", null or any unknown label gives
     * -1.
     */
    public static Integer valuesOf(String message) {
        if (message == null) {
            return -1;
        }
        for (AccelerationMode status : AccelerationMode.values()) {
            if (status.getMessage().equals(message)) {
                return status.getCode();
            }
        }
        return -1;
    }

    /**
     * A code with no matching constant, such as 3, returns an empty string.
     */
    public static String valueOfKey(int code) {
        for (AccelerationMode status : values()) {
            if (status.getCode() == code) {
                return status.getMessage();
            }
        }
        return "";
    }
}
