/*
 * Stand-in for a Kotlin standard library collection helper under the obfuscated name
 * kotlin.collections.j (the project's GameTextUtils calls it): S is the size an Iterable reports
 * when it is a Collection, else the given default, used to size a new list.
 */
package kotlin.collections;

import java.util.Collection;

public final class j {

    private j() {
    }

    public static int S(Iterable<?> items, int defaultSize) {
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }
}
