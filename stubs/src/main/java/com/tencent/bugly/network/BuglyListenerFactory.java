/*
 * Stand-in for Bugly Pro's OkHttp event-listener factory (the project's copied ClientBuilder sets
 * it on a client); with no Bugly Pro it listens to nothing.
 */
package com.tencent.bugly.network;

import okhttp3.EventListener;

public final class BuglyListenerFactory {

    private static final EventListener.Factory INSTANCE = call -> EventListener.NONE;

    private BuglyListenerFactory() {
    }

    public static EventListener.Factory getInstance() {
        return INSTANCE;
    }
}
