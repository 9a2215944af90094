/*
 * Value holder for one checkout's package id, plan id and price, all strings.
 */
package com.dornenor.speedclient

internal data class VerifiedWebCheckout(
    val packageId: String,
    val planId: String,
    val price: String,
)
