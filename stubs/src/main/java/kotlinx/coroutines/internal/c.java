/*
 * Stand-in for kotlinx.coroutines' internal linked-list node under the obfuscated name
 * kotlinx.coroutines.internal.c (the project's com.alipay.security.mobile.module.a.a.a walks a
 * chain of them through the atomic updater b_3 of the next link).
 */
package kotlinx.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class c {

    /** The next node, or a closing marker. */
    volatile Object _next;

    /** Atomic access to the next link of a node. */
    public static final AtomicReferenceFieldUpdater<c, Object> b_3 =
            AtomicReferenceFieldUpdater.newUpdater(c.class, Object.class, "_next");
}
