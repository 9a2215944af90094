package com.dornenor.data.model.mapper

import com.bytedance.mtesttools.b.c

internal object PortOrNull {
    /**
     * Null stays null; a value is kept only when c.B returns true for it.
     */
    operator fun invoke(value: Int?): Int? =
        value?.takeIf { c.B(it) }
}
