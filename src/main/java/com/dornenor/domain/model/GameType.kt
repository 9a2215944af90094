/*
 * Names a game type and its classification labels; every field defaults to empty.
 */
package com.dornenor.domain.model

data class GameType(
  val id: String = "",
  val name: String = "",
  val classifications: List<String> = emptyList(),
)
