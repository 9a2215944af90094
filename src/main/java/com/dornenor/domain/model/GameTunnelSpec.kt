package com.dornenor.domain.model

/**
 * 隧道参数。
 *
 * @param tunnelId 隧道 id
 * @param areaId 节点分区
 * @param serverIds 节点 id 列表
 */
data class GameTunnelSpec(
  val tunnelId: Long = 0L,
  val areaId: String = "",
  val serverIds: List<String> = emptyList(),
)
