/*
 * Whether a game is free to accelerate. The server sends is_free as "1" (free) or "0"; the message
 * is the same text, since list entries keep it in their is_free string.
 */
package com.app.yl.eums;

public enum FreeType {
    NOT_FREE(0, "0");

    private final int code;
    private final String message;

    FreeType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
