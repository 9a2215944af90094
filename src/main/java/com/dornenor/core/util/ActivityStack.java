/*
 * Tracks activities through weak references in a list guarded by lock, so the list never keeps an
 * activity alive. finishAll copies the still-reachable activities out under the lock, empties the
 * list, and finishes each one only after releasing the lock.
 */
package com.dornenor.core.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Activity栈管理
 * 以弱引用持有应用中的Activity，支持一次性关闭所有Activity。
 */
public final class ActivityStack {

    /** Activity弱引用栈，避免Activity内存泄漏 */
    public static final LinkedList<WeakReference<Activity>> activityRefs = new LinkedList<>();
    public static final Object lock = new Object();

    /**
     * 关闭所有Activity，并清空Activity栈
     */
    public static void finishAll() {
        List<Activity> toFinish = new ArrayList<>();
        // Only the copy and the clear run under the lock; afterwards the list is empty even for
        // activities that are skipped below.
        synchronized (lock) {
            // 收集所有有效的Activity
            for (WeakReference<Activity> ref : activityRefs) {
                Activity activity = ref.get();
                // References whose activity was already collected return null and are simply
                // dropped.
                if (activity != null) {
                    toFinish.add(activity);
                }
            }
            activityRefs.clear();
        }
        // 倒序关闭；finishAffinity 失败时退回 finish
        for (Activity activity : CollectionsKt.asReversed(toFinish)) {
            // Activities already finishing or destroyed are skipped, so neither finish call runs
            // on them again.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // r is Unit when finishAffinity returns normally; when it throws, r is what b.q
                // builds from the throwable (a failed Result), which selects the fallback below.
                Object r;
                try {
                    activity.finishAffinity();
                    r = Unit.INSTANCE;
                } catch (Throwable t) {
                    r = com.alipay.security.mobile.module.c.b.q(t);
                }
                if (r instanceof Result.Failure) {
                    try {
                        activity.finish();
                    } catch (Throwable t) {
                        // A throwable from finish is passed to b.q and its result discarded, so
                        // one failing activity does not stop the loop.
                        com.alipay.security.mobile.module.c.b.q(t);
                    }
                }
            }
        }
    }
}
