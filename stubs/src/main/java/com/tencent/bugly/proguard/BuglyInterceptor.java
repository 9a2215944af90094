/*
 * Stand-in for Bugly Pro's OkHttp interceptor (the project's copied ClientBuilder puts INSTANCE first
 * in a client's chain); with no Bugly Pro it records nothing and passes each request on.
 */
package com.tencent.bugly.proguard;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class BuglyInterceptor implements Interceptor {

    public static final BuglyInterceptor INSTANCE = new BuglyInterceptor();

    private BuglyInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
