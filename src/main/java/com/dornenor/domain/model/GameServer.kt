package com.dornenor.domain.model

/**
 * 单个游戏服务器节点。
 */
data class GameServer(
  /** 节点标识。 */
  val id: String = "",
  /** 节点展示名。 */
  val name: String = "",
  /** 连接地址。 */
  val ip: String = "",
  /** 端口。 */
  val port: Int = 0,
  /** 延时；默认 -1。 */
  val delay: Int = -1,
)
