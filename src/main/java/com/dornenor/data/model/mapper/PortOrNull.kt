package com.dornenor.data.model.mapper

import com.alipay.security.mobile.module.c.b

internal object PortOrNull {
    /**
     * Null stays null; a value is kept only when it is a usable port (b.A).
     */
    operator fun invoke(value: Int?): Int? =
        value?.takeIf { b.A(it) }
}
