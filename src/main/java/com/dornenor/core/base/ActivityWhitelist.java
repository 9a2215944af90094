/*
 * Holds a shared constant set of five simple Activity class names, produced once at class load by
 * passing the listed strings to d.C.
 */
package com.dornenor.core.base;

import java.util.Set;

/**
 * Activity 白名单
 */
public final class ActivityWhitelist {

    public static final Set<String> exemptActivityNames = kotlin.collections.SetsKt.setOf(new String[]{
            "WelcomeActivity",
            "SplashActivity",
            "GuideActivity",
            "PermissionActivity",
            "LoginActivity"
    });
}
