/*
 * Pairs a feedback type's id with its name, both defaulting to empty strings.
 */
package com.dornenor.domain.model

data class FeedbackType(
    val id: String = "",
    val name: String = ""
)
