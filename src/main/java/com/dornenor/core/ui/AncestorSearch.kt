/*
 * Performs a bounded search along any chain given by a next-step function.
 */
package com.dornenor.core.ui

/**
 * Follows [nextOf] from this value for at most 16 steps and returns the first
 * value matching [predicate], or null when none matches or the chain stops.
 */
fun <T : Any> T?.findAncestor(
    nextOf: (T) -> T?,
    predicate: (T) -> Boolean
): T? {
    var current: T? = this
    var steps = 0

    while (current != null && steps < 16) {
        if (predicate(current)) {
            return current
        }

        val next = nextOf(current)

        // A step that returns the same instance would loop forever, so the search ends here with
        // null.
        if (next === current) break
        current = next
        steps++
    }

    return null
}
