/*
 * Stand-in for utilcode's thread helpers under the obfuscated name com.blankj.utilcode.util.m:
 * a() is the background executor, b(Runnable) runs on the main thread; hands on to the served
 * ThreadUtils.
 */
package com.blankj.utilcode.util;

import java.util.concurrent.Executor;

public final class m {

    private m() {
    }

    public static Executor a() {
        return ThreadUtils.getIoPool();
    }

    public static void b(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
