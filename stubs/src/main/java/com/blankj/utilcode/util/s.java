/*
 * Stand-in for utilcode's Utils under the obfuscated name com.blankj.utilcode.util.s: s.b is a
 * marker interface the project's PhoneInfoListener implements (no members).
 */
package com.blankj.utilcode.util;

public final class s {

    private s() {
    }

    public interface b {
    }
}
