/*
 * The rating a user gave one finished acceleration session, as AccelerationFeedbackActivity stores
 * it (JSON under "last_acceleration_feedback"): the game, the rating's label, the tags picked in
 * tap order, any text and when it was given.
 */
package com.dornenor.feature.speed

data class AccelerationFeedbackRecord(
    val gameId: String,
    val rating: String,
    val tags: List<String>,
    val content: String,
    /** Milliseconds since the epoch. */
    val createdAt: Long,
)
