/*
 * Answers the ad SDK's device-data permission queries: location, external writes, audio recording
 * and alist are always false, while Android ID, phone state and Wi-Fi state follow
 * consentSupplier, asked anew on each query.
 */
package com.dornenor.speedclient.ad;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

import kotlin.jvm.functions.Function0;

/**
 * 广告SDK自定义控制器
 * 
 * 继承 TTCustomController，
 * 定义广告SDK对设备信息的使用权限
 */
public final class CustomController extends TTCustomController {
    /**
     * 决定是否允许使用 Android ID、手机状态、Wi-Fi 状态与 OAID。
     */
    public final Function0<Boolean> consentSupplier;

    public CustomController(Function0<Boolean> consentSupplier) {
        this.consentSupplier = consentSupplier;
    }

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return false;
    }

    @Override
    public boolean isCanUseAndroidId() {
        // No caching, so consent can change between calls; a null from the supplier throws
        // NullPointerException when unboxed.
        return consentSupplier.invoke();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return consentSupplier.invoke();
    }

    @Override
    public boolean alist() {
        return false;
    }

    @Override
    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }

    @Override
    public boolean isCanUseWifiState() {
        return consentSupplier.invoke();
    }

    @Override
    public IMediationPrivacyConfig getMediationPrivacyConfig() {
        // A fresh PrivacyConfig on each call, sharing the same supplier so OAID use follows the
        // same consent.
        return new PrivacyConfig(consentSupplier);
    }
}
