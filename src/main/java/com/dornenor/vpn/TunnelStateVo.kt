/*
 * Tunnel state value holding one flag, bacc, which defaults to false.
 */
package com.dornenor.vpn

data class TunnelStateVo(val bacc: Boolean = false)
