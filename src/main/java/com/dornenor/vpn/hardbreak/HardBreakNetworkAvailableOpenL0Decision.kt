/*
 * Names the two outcomes the open-L0 policy can return.
 */
package com.dornenor.vpn.hardbreak

/** NetworkAvailable 路径是否继续 open L0 的判定结果。 */
internal enum class HardBreakNetworkAvailableOpenL0Decision {
    ProceedOpenL0,
    SuppressDualInFlight
}
