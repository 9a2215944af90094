/*
 * Distinguishes two fault domains: one limited to UDP, and a shared one.
 */
package com.dornenor.vpn.core

enum class FaultDomain { UDP, SHARED }
