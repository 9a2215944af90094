/*
 * Two-argument callback object that logs the given failure code and message at debug level and
 * returns nothing.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.LogUtils

internal object StartFailed : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        LogUtils.d("TTAdSdk.start fail: code=$code msg=$msg")
    }
}
