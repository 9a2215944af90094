/*
 * Stand-in for the Kotlin standard library's reversed read-only view of a list under the
 * obfuscated name kotlin.collections.z (the project's ActivityStack iterates new z<>(list));
 * it reads through CollectionsKt.asReversed, so it follows later changes of the list.
 */
package kotlin.collections;

import java.util.AbstractList;
import java.util.List;

public final class z<T> extends AbstractList<T> {

    private final List<T> reversed;

    public z(List<? extends T> list) {
        this.reversed = CollectionsKt.asReversed(list);
    }

    @Override
    public T get(int index) {
        return reversed.get(index);
    }

    @Override
    public int size() {
        return reversed.size();
    }
}
