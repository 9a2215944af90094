/*
 * Stateless singleton: each invoke fetches banner data through the native bridge.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

object GetBannerTask : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetBanner()
}
