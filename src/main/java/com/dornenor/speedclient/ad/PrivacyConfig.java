/*
 * Supplies the ad mediation layer's privacy answers; each overridden answer is a constant except
 * OAID use, which is read from oaidSupplier at each query.
 */
package com.dornenor.speedclient.ad;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * 广告隐私配置
 * 
 * 继承 MediationPrivacyConfig，
 * 定义广告 SDK 对个人信息的使用策略：
 * - OAID 获取开关
 * - 程序化广告推荐（开启）
 * - 个性化广告（不限制）
 * - 自定义应用列表（空）
 */
public final class PrivacyConfig extends MediationPrivacyConfig {
    /**
     * 决定是否允许使用 OAID。
     */
    public final Function0<Boolean> oaidSupplier;

    public PrivacyConfig(Function0<Boolean> oaidSupplier) {
        this.oaidSupplier = oaidSupplier;
    }

    @Override
    public boolean isLimitPersonalAds() {
        return false;
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return true;
    }

    @Override
    public List<String> getCustomAppList() {
        // Kotlin's shared empty list, which is read-only, so callers cannot add entries to it.
        return CollectionsKt.emptyList();
    }

    /**
     * A null from the supplier throws NullPointerException when unboxed to boolean.
     */
    @Override
    public boolean isCanUseOaid() {
        // 通过 oaidSupplier 动态查询，而非硬编码
        return oaidSupplier.invoke();
    }
}
