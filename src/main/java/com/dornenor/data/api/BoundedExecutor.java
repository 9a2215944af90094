/*
 * Wraps a fixed-size ThreadPoolExecutor with a bounded queue: at most poolSize tasks run and
 * queueCapacity wait, and any submission beyond that throws RejectedExecutionException. cancelTask
 * and close are the two ways work is withdrawn.
 */
package com.dornenor.data.api;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用有界线程池执行器。
 * 配置：ThreadPoolExecutor(core=max=N, keepAlive=60s,
 * new ArrayBlockingQueue(queueCapacity), NamedThreadFactory(prefix, this), AbortPolicy)，
 * 开启 allowCoreThreadTimeOut(true)。
 */
public final class BoundedExecutor implements AutoCloseable {

    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final ThreadPoolExecutor executor;

    public BoundedExecutor(int poolSize, int queueCapacity, String name) {
        // poolSize and queueCapacity must each be at least 1, or construction throws
        // IllegalArgumentException. With poolSize 4 and queueCapacity 16, 20 outstanding tasks fit
        // and the 21st is rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                poolSize,   // corePoolSize
                poolSize,   // maximumPoolSize
                60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(queueCapacity),
                new NamedThreadFactory(name, this),
                new ThreadPoolExecutor.AbortPolicy()
        );
        // Lets even core threads exit after 60 seconds idle, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    public void cancelTask(Future<?> future) {
        // Does not interrupt a running task; removing the future frees its queue slot at once
        // instead of leaving the cancelled task queued until a worker takes it.
        future.cancel(false);
        if (future instanceof Runnable) executor.remove((Runnable) future);
    }

    @Override
    public void close() {
        // Interrupts running tasks and drops queued ones; later submissions are rejected.
        executor.shutdownNow();
    }
}
