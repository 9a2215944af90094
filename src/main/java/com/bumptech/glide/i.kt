/*
 * The project's own lane-ranking helper (it sits under a library package name, as the build left
 * it): PriorityGate ranks waiting native requests by the value a() gives for their lane, larger
 * first, so the interactive lane (2) goes before the background lane (1).
 */
package com.bumptech.glide

object i {
    /** The rank of [lane]: the lane number itself. */
    @JvmStatic
    fun a(lane: Int): Int = lane

    /** The numbers 1..[count]: every value of a state numbered from 1 (u._values()). */
    @JvmStatic
    fun b(count: Int): IntArray = IntArray(count) { it + 1 }
}
