/*
 * Wraps a bounded thread pool whose threads come from a NamedThreadFactory that is handed this
 * wrapper; close() stops the pool.
 */
package com.dornenor.data.api;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestExecutor implements AutoCloseable {

    public final AtomicInteger activeCount = new AtomicInteger(0);
    public final ThreadPoolExecutor executor;

    public RequestExecutor(int poolSize, int queueCapacity, String threadName) {
        int corePoolSize = poolSize;
        long keepAliveTime = 60L;
        TimeUnit unit = TimeUnit.SECONDS;
        // Once poolSize threads are busy and queueCapacity tasks are waiting, AbortPolicy rejects
        // further submissions with RejectedExecutionException.
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(queueCapacity);
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(threadName, this);
        ThreadPoolExecutor.AbortPolicy handler = new ThreadPoolExecutor.AbortPolicy();
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, keepAliveTime, unit, workQueue, namedThreadFactory, handler);
        // Even core threads end after 60 idle seconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    @Override
    public final void close() {
        // Interrupts running tasks; queued tasks are dropped because the returned list is ignored.
        executor.shutdownNow();
    }
}
