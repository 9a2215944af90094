/*
 * True only while syncCounter still holds the number captured at creation.
 */
package com.dornenor.feature.speed

class SessionMatchLambda(
    val sqnIssued: Long, val vmRef: SpeedListViewModel
) : () -> Boolean {
    override fun invoke(): Boolean = sqnIssued == vmRef.syncCounter.get()
}
