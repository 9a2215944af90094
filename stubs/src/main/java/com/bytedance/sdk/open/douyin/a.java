/*
 * Stand-in for a named marker object under the obfuscated name com.bytedance.sdk.open.douyin.a
 * (the project's com.alipay.security.mobile.module.a.a.a builds its state markers from it).
 */
package com.bytedance.sdk.open.douyin;

public class a {

    /** The marker's name. */
    public final String name;
    /** The number the creator passes with the name. */
    public final int kind;

    public a(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
