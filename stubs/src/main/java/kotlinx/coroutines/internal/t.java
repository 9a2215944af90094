/*
 * Stand-in for kotlinx.coroutines' internal segment (a numbered node of a segment chain) under the
 * obfuscated name kotlinx.coroutines.internal.t, with the members the project's
 * com.alipay.security.mobile.module.a.a.a reads: the id d, c() whether it is removed, d() to
 * unlink it.
 */
package kotlinx.coroutines.internal;

public class t extends c {

    /** This segment's id. */
    public final long d;

    private volatile boolean removed;

    public t(long id) {
        this.d = id;
    }

    public boolean c() {
        return removed;
    }

    public void d() {
        removed = true;
    }
}
