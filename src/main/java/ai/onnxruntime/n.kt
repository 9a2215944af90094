/*
 * The project's own lane-naming helper (under a library package name, as the build left it): the
 * name of a native request lane in PriorityGate's messages.
 */
package ai.onnxruntime

object n {
    /** "interactive" for lane 2, "background" for lane 1. */
    @JvmStatic
    fun n(lane: Int): String = when (lane) {
        2 -> "interactive"
        1 -> "background"
        else -> "lane $lane"
    }
}
