/*
 * Sentinel bodies the native client returns instead of JSON when a reply could not be decrypted or
 * the request failed; the message is what the user is shown.
 */
package com.app.yl.eums;

public enum ErrorType {
    DECRYPT_ERROR("decrypt_error", "响应数据异常，请稍后重试"),
    CURL_ERROR("curl_error", "网络请求失败，请检查网络后重试");

    private final String code;
    private final String message;

    ErrorType(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * The message for a sentinel body; anything else gives "".
     */
    public static String valueOfKey(String code) {
        for (ErrorType type : values()) {
            if (type.code.equals(code)) {
                return type.message;
            }
        }
        return "";
    }
}
