/*
 * Issues rising sequence numbers and runs an action only while a given number is still the latest.
 * Both operations use one lock, so issuing a number and checking it never interleave.
 */
package com.dornenor.speedclient;

public final class ThreadSafeCounter {

    public long counter;
    public final Object lock = new Object();

    /** Runs the action only while the counter still equals the given sequence. */
    public final boolean runIfCounterMatches(long sequence, kotlin.jvm.functions.Function0<Boolean> action) {
        boolean result;
        synchronized (lock) {
            // A stale sequence returns false without invoking action; for example, after two
            // nextSequence calls counter is 2, so sequence 1 is rejected.
            result = sequence == counter ? action.invoke().booleanValue() : false;
        }
        return result;
    }

    public final long nextSequence() {
        long sequence;
        synchronized (lock) {
            // The first call returns 1 because counter starts at 0.
            long incremented = counter + 1;
            counter = incremented;
            sequence = incremented;
        }
        return sequence;
    }
}
