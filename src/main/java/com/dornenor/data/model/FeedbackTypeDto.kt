/*
 * Holds a nullable id and name for one feedback type.
 */
package com.dornenor.data.model

data class FeedbackTypeDto(
    val id: String? = null,
    val name: String? = null
)
