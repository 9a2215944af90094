/*
 * Returns the descendant view with the given id; requireViewById throws if none matches.
 */
package androidx.arch.core.executor;

import android.view.View;

public final class c {
    public static View g(int id, View view) {
        return view.requireViewById(id);
    }
}
