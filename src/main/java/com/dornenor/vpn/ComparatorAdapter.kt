package com.dornenor.vpn

import java.io.Serializable

/**
 * Kind 0 delegates to a two-argument function; any other kind compares by the given
 * selectors in order and returns the first non-zero result.
 */
class ComparatorAdapter(
    private val kind: Int,
    private val source: Serializable?,
) : Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int {
        if (kind == 0) {
            return DorneNorVpnService.compareWith(source as (Any?, Any?) -> Int, o1, o2)
        }
        // Keys are compared in array order, and a null key sorts before a non-null one.
        val keys = source as Array<(Any?) -> Comparable<*>?>
        for (key in keys) {
            val r = compareValues(key(o1), key(o2))
            if (r != 0) return r
        }
        // Equal on every key, or an empty key array, gives 0.
        return 0
    }
}
