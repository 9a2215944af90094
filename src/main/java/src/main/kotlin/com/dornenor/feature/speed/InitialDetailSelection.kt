/*
 * Holds the area, method and source code chosen when the detail screen opens.
 */
package com.dornenor.feature.speed

data class InitialDetailSelection(
    val areaId: String = "",
    val methodId: String = "",
    val source: Int = 4
) {
    /**
     * The hash adds the source's value from i.a to a value from a.a that is built from methodId
     * and areaId's hash times 31.
     */
    override fun hashCode(): Int =
        com.bumptech.glide.i.a(source) + ai.onnxruntime.a.a(methodId, areaId.hashCode() * 31, 31)

    // source is printed by its symbolic name, not its numeric code
    override fun toString(): String =
        "InitialDetailSelection(areaId=$areaId, methodId=$methodId, source=${ai.onnxruntime.s.k(source)})"
}
