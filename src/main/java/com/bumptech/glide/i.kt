/*
 * The project's own lane-ranking helper (it sits under a library package name, as the build left
 * it): PriorityGate ranks waiting native requests by the value a() gives for their lane, larger
 * first, so the interactive lane (2) goes before the background lane (1). b() lists the values
 * 1..n of a state numbered from 1 (u._values: the nine connection states).
 */
package com.bumptech.glide

object i {
    /** The rank of [lane]: the lane number itself. */
    @JvmStatic
    fun a(lane: Int): Int = lane

    /** The values 1..[count]. */
    @JvmStatic
    fun b(count: Int): IntArray = IntArray(count) { it + 1 }
}
