/*
 * Lists the states of a transaction, from leasing and waiting to heal through isolation, exhausted
 * budget and healed.
 */
package com.dornenor.vpn.core

enum class TxState { OPEN, LEASED, APPLIED_WAIT_HEAL, DEGRADED_ISOLATE, BUDGET_EXHAUSTED, HEALED }
