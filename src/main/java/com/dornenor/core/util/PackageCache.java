/*
 * Memoizes a boolean check per package name. The no-argument constructor sets mode 0 with a
 * LinkedHashMap used by isPackageAllowed and clearCache; the String constructor sets mode 1 and
 * keeps the string for toString only.
 */
package com.dornenor.core.util;

import ai.onnxruntime.q;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * 按包名缓存检查结果；mode 为 1 时只保存一个名称字符串。
 */
public final class PackageCache {

    public final int mode;
    /**
     * Either a Map from name to Boolean (mode 0) or a String (mode 1); isPackageAllowed and
     * clearCache cast it to Map, so on a mode 1 instance they throw ClassCastException.
     */
    public final Object cache;

    public PackageCache(String str) {
        this.mode = 1;
        this.cache = str;
    }

    public PackageCache() {
        this.mode = 0;
        this.cache = new LinkedHashMap();
    }

    public boolean isPackageAllowed(String packageName, Function1<? super String, Boolean> checker) {
        packageName = ai.onnxruntime.a.l(packageName, "packageName", packageName);
        // An empty name returns false without calling checker or caching anything.
        if (packageName.length() == 0) return false;
        Map map = (Map) this.cache;
        Object obj = map.get(packageName);
        // checker runs once per name; true and false are both cached, so a second call for the
        // same name returns the stored false without calling checker.
        if (obj == null) {
            obj = checker.invoke(packageName);
            map.put(packageName, obj);
        }
        return (Boolean) obj;
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 1: {
                return q.d(new StringBuilder("<"), (String) this.cache, '>');
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Forgets all results so each name is checked again on next use.
     */
    public void clearCache() {
        ((Map<String, Boolean>) this.cache).clear();
    }
}
