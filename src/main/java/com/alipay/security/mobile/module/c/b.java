/*
 * Port helpers shared by the server-node model, the DTO mappers and the speed screens: a port is
 * usable when it lies in 1..65535, and a dial port is the first usable one of four candidates,
 * taken in the order the caller gives. q() wraps a caught throwable as a failed kotlin Result for
 * the Java callers that keep a run's outcome (ActivityStack). m() compares two nullable values,
 * null first, for the translate pipeline's comparators.
 */
package com.alipay.security.mobile.module.c;

public final class b {
    /** The shared instance d.d.i builds once with a context; null until then. */
    public static b a;
    /** The data client built for [a]; set just before [a]. */
    public static com.alipay.security.mobile.module.http.a b;

    public b() {}

    /** Whether [text] is null or empty. */
    public static boolean i(String text) {
        return text == null || text.isEmpty();
    }

    /** Whether [port] is a usable TCP/UDP port (1..65535). */
    public static boolean A(int port) {
        return port > 0 && port <= 65535;
    }

    /** The first usable port of the four, in the order given; 0 when none is. */
    public static int t(int first, int second, int third, int fourth) {
        for (int port : new int[] {first, second, third, fourth}) {
            if (A(port)) return port;
        }
        return 0;
    }

    /** The failed Result holding [error], as runCatching would give it. */
    public static Object q(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    /** Compares two nullable values, a null one first (Kotlin's compareValues). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int m(Comparable first, Comparable second) {
        if (first == second) return 0;
        if (first == null) return -1;
        if (second == null) return 1;
        return first.compareTo(second);
    }
}
