/*
 * Stand-in for Kotlin standard library collection functions under the obfuscated name
 * kotlin.collections.p (the project's GameTextUtils calls them); each hands on to CollectionsKt:
 * s0 = plus, e0 = distinct, m0 = joinToString with defaults, y0 = take, g0 = first.
 */
package kotlin.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class p {

    private p() {
    }

    /** The elements of {@code first} followed by those of {@code second}. */
    public static <T> ArrayList<T> s0(Iterable<? extends T> first, Collection<? extends T> second) {
        ArrayList<T> result = new ArrayList<>(CollectionsKt.plus(first, second));
        return result;
    }

    public static <T> List<T> e0(List<? extends T> items) {
        return CollectionsKt.distinct(items);
    }

    /**
     * joinToString; a null prefix, postfix or transform takes the stdlib default ({@code defaults}
     * is the caller's mask of defaulted arguments).
     */
    public static <T> String m0(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
                                CharSequence postfix, Function1<? super T, ? extends CharSequence> transform,
                                int defaults) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }

    public static <T> List<T> y0(Iterable<? extends T> items, int count) {
        return CollectionsKt.take(items, count);
    }

    public static <T> T g0(List<? extends T> items) {
        return CollectionsKt.first(items);
    }
}
