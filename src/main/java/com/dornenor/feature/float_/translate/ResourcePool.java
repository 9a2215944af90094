/*
 * Keeps AutoCloseable resources, and lists of names, in concurrent maps keyed by string, along
 * with a reference count. release decrements the count. When the count reaches zero after closed
 * has been set, it empties both maps under lock. It then closes each resource outside the lock, so
 * slow close calls do not hold the lock.
 */
package com.dornenor.feature.float_.translate;

public final class ResourcePool<S extends java.lang.AutoCloseable> {
    public boolean closed;
    public final java.util.concurrent.ConcurrentHashMap<String, java.util.List<String>> namesByKey;
    public final java.util.concurrent.ConcurrentHashMap<String, S> resources;
    /**
     * release decrements this count and acts only when the count reaches zero.
     */
    public final java.util.concurrent.atomic.AtomicInteger refCount = new java.util.concurrent.atomic.AtomicInteger(0);
    public final java.lang.Object lock = new java.lang.Object();

    public ResourcePool() {
        resources = new java.util.concurrent.ConcurrentHashMap<>();
        namesByKey = new java.util.concurrent.ConcurrentHashMap<>();
    }

    /**
     * Closes the elements in order. A close that throws is passed to q, and the loop goes on to
     * the next element.
     */
    public static void closeAll(java.util.List list) {
        java.util.Iterator it = list.iterator();
        while (it.hasNext()) {
            java.lang.AutoCloseable autoCloseable = (java.lang.AutoCloseable) it.next();
            try {
                autoCloseable.close();
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                com.alipay.security.mobile.module.c.b.q(th);
            }
        }
    }

    /**
     * Returns the empty list when both maps are empty. Otherwise it copies the values into a new
     * list before clearing both maps, so the returned list does not depend on the maps. release
     * calls it while holding lock.
     */
    public final java.util.List<S> takeAll() {
        java.util.concurrent.ConcurrentHashMap<String, S> concurrentHashMap = resources;
        if (concurrentHashMap.isEmpty() && namesByKey.isEmpty()) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        java.util.ArrayList arrayList = new java.util.ArrayList<>(concurrentHashMap.values());
        concurrentHashMap.clear();
        namesByKey.clear();
        return arrayList;
    }

    /**
     * 引用计数归零且已标记关闭时，取出并关闭所有资源。
     */
    public final void release() {
        java.util.List takeAll;
        synchronized (this.lock) {
            // Both conditions are checked under the same lock, and closed is reset, so one closing
            // cycle takes the resources only once.
            if (this.refCount.decrementAndGet() == 0 && this.closed) {
                this.closed = false;
                takeAll = takeAll();
            } else {
                takeAll = kotlin.collections.CollectionsKt.emptyList();
            }
        }
        // Runs after the synchronized block, so resource close calls never run while lock is held.
        closeAll(takeAll);
    }
}
