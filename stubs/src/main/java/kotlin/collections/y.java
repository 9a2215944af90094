/*
 * Stand-in for the Kotlin standard library's mapOf(vararg pairs) under the obfuscated name
 * kotlin.collections.y (the project's ErrorMessages calls y.T); hands on to MapsKt.mapOf.
 */
package kotlin.collections;

import java.util.Map;

import kotlin.Pair;

public final class y {

    private y() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> T(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
