/*
 * Stand-in for the Kotlin standard library's empty list under the obfuscated name
 * kotlin.collections.r (the project's ResourcePool and PrivacyConfig read r.b); it is emptyList().
 */
package kotlin.collections;

import java.util.List;

public final class r {

    /** The shared empty read-only list. */
    @SuppressWarnings("rawtypes")
    public static final List b = CollectionsKt.emptyList();

    private r() {
    }
}
