/*
 * Stand-in for the ShanYan one-key login SDK's OneKeyLoginManager, which can't be had here. init
 * answers that the SDK is set up (code 1022); the operator is unknown, and pre-login (getPhoneInfo)
 * answers that one-key login is not available on this device, so the app offers its other login
 * methods. Answers come on the main thread, as the SDK's do. The optional-data switches are
 * accepted and have nothing to switch.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;

public final class OneKeyLoginManager {

    /** init's answer: the SDK is set up. */
    public static final int CODE_INIT_SUCCESS = 1022;
    /** Pre-login's answer: one-key login is not available here. */
    public static final int CODE_PRE_LOGIN_UNAVAILABLE = 1023;
    private static final String OPERATOR_UNKNOWN = "unknown";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        mainHandler.post(() -> listener.getInitStatus(CODE_INIT_SUCCESS, "初始化成功"));
    }

    public void setDebug(boolean debug) {
    }

    public void getOaidEnable(boolean enable) {
    }

    public void getImEnable(boolean enable) {
    }

    public void getMaEnable(boolean enable) {
    }

    public void getSiEnable(boolean enable) {
    }

    public void getSinbEnable(boolean enable) {
    }

    public void checkProcessesEnable(boolean enable) {
    }

    /** The mobile operator of the SIM; unknown here. */
    public String getOperatorType(Context context) {
        return OPERATOR_UNKNOWN;
    }

    public String getOperatorInfo(Context context) {
        return OPERATOR_UNKNOWN;
    }

    public void setTimeOutForPreLogin(int timeoutMillis) {
    }

    /** Pre-login: answers that one-key login is not available on this device. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        mainHandler.post(() -> listener.getPhoneInfoStatus(CODE_PRE_LOGIN_UNAVAILABLE, "本机号码一键登录不可用"));
    }

    /** Closes the one-key login page; it is never opened here. */
    public void finishAuthActivity() {
    }

    public void removeAllListener() {
    }
}
