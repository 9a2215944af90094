/*
 * Holds the fixed host, port and HTTPS URL that user-plane probes target.
 */
package com.dornenor.vpn.core

/** 用户面探针目标。 */
object UserPlaneProbeTarget {
    const val HOST: String = "www.baidu.com"
    const val PORT: Int = 80
    const val HTTPS_URL: String = "https://www.baidu.com"
}
