/*
 * Stand-in for utilcode's toast task under the obfuscated name com.blankj.utilcode.util.p (the
 * project's WebActivity posts p(1, text) through m.b); running it shows the text as a short toast
 * through the served ToastUtils.
 */
package com.blankj.utilcode.util;

public final class p implements Runnable {

    /** The kind of task; the project passes 1 (a short toast). */
    public final int kind;
    public final String text;

    public p(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void run() {
        ToastUtils.showShort(text);
    }
}
