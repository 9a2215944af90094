/*
 * Adds an event listener factory and one interceptor instance to an OkHttp builder, falling back
 * to a lazily created shared builder when given none; createClient builds a client configured this
 * way.
 */
package com.tencent.bugly.network;

import com.tencent.bugly.proguard.BuglyInterceptor;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ClientBuilder {

    public static OkHttpClient.Builder sharedBuilder;

    /**
     * Double-checked locking creates the shared builder on first use; later calls return that same
     * object.
     */
    public static OkHttpClient.Builder getSharedBuilder() {
        if (sharedBuilder == null) {
            synchronized (ClientBuilder.class) {
                if (sharedBuilder == null) {
                    sharedBuilder = new OkHttpClient.Builder();
                }
            }
        }
        return sharedBuilder;
    }

    public static OkHttpClient.Builder configBuilder(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = getSharedBuilder();
        }
        // Any failure while configuring is swallowed and the builder is returned as it stands.
        try {
            builder.eventListenerFactory(BuglyListenerFactory.getInstance());
            addBuglyInterceptor(builder);
        } catch (Throwable ignored) {
        }
        return builder;
    }

    public static void addBuglyInterceptor(OkHttpClient.Builder builder) {
        List<Interceptor> list = builder.interceptors();
        boolean containBgm = false;
        if (list != null) {
            for (Interceptor interceptor : list) {
                if (interceptor instanceof BuglyInterceptor) {
                    containBgm = true;
                    break;
                }
            }

            // Index 0 puts it ahead of other application interceptors; the scan above keeps
            // repeated calls from adding it twice.
            if (!containBgm) {
                list.add(0, BuglyInterceptor.INSTANCE);
            }
        }
    }

    public static OkHttpClient createClient(OkHttpClient client) {
        // newBuilder starts from the existing client's settings; a null client falls back to the
        // shared builder.
        OkHttpClient.Builder builder = client == null ? null : client.newBuilder();
        return configBuilder(builder).build();
    }
}
