/*
 * Stand-in for Glide's entry under the obfuscated name com.bumptech.glide.b (the project's
 * ImagePrefetchTask calls b.b(context).f(context).i(target)): f picks the request manager for a
 * context, i clears the target's request; hands on to the served Glide.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.target.Target;

public final class b {

    private RequestManager requests;

    private b() {
    }

    public static b b(Context context) {
        return new b();
    }

    public b f(Context context) {
        requests = Glide.with(context);
        return this;
    }

    public void i(Target<?> target) {
        requests.clear(target);
    }
}
