package com.dornenor.speedclient;

import kotlin.jvm.functions.Function0;

/**
 * 计数器 + 锁，用于判断异步回调是否仍对应最新一次请求。
 *
 * 递增与比较都在 synchronized(lock) 块内进行，互斥执行。
 */
public final class CounterGuard {
    /**
     * Guards counter. increment and runIfEqual both read and write counter only while holding this
     * lock.
     */
    public final Object lock = new Object();
    /**
     * Public, but changes made outside increment skip the lock and break the check.
     */
    public long counter = 0;

    /**
     * 递增计数器，使之前记录的值失效。返回新的计数器值。
     */
    public long increment() {
        synchronized (lock) {
            // Example: after calls return 1, 2 and 3, a callback holding 2 is stale.
            return ++counter;
        }
    }

    /**
     * 在锁内检查计数器是否等于期望值，若相等则执行传入的 block。
     *
     * @param expected 期望的计数器值
     * @param block    在锁内执行的代码
     * @return 计数器相等时返回 block 的结果，否则返回 false
     */
    public boolean runIfEqual(long expected, Function0<Boolean> block) {
        synchronized (lock) {
            if (expected == counter) {
                // Runs under the lock, so no increment can slip in before the block ends. If the
                // block returns null, unboxing throws.
                return block.invoke();
            } else {
                return false;
            }
        }
    }
}
