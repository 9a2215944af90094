/*
 * Stand-in for a utilcode marker interface under the obfuscated name com.blankj.utilcode.util.r.b
 * (the project's LoginCallback implements it; it has no members).
 */
package com.blankj.utilcode.util;

public final class r {

    private r() {
    }

    public interface b {
    }
}
