/*
 * The one-key login helper's auth-session lock (the project's own helper under a library-like
 * name): a monitor that carries the session counter and the "auth page finished" flag, which
 * OneKeyLoginHelper.finishAuth bumps together while holding this object's lock.
 */
package com.alipay.security.mobile.module.d;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class b {
    /** Session counter (an AtomicLong), bumped each time the auth page is finished. */
    public final Object a_5 = new AtomicLong();
    /** Whether the current session's auth page has been finished (an AtomicBoolean). */
    public final Object b = new AtomicBoolean();

    /** @param kind the helper state this monitor guards (3: the one-key auth session) */
    public b(int kind) {
    }
}
