/*
 * Carries the activity, phone and code captured at construction for the callback type it
 * implements.
 */
package com.dornenor.feature.auth;

public final class LoginCallback implements com.blankj.utilcode.util.r.b {

    public final LoginActivity activity;
    public final String phone;
    public final String code;

    public LoginCallback(LoginActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }
}
