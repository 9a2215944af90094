/*
 * Describes one server node by its address, area, operator, cryptoSecret and four port fields,
 * from which the dial ports below are derived.
 */
package com.dornenor.domain.model

import com.alipay.security.mobile.module.c.b

/**
 * speedProbePort and tcpDialPort pass the same four ports to b.t in different orders; quicDialPort
 * yields 0 unless b.A accepts udpPort.
 */
data class GameServerNode(
  val serverId:      String = "",
  val host:          String = "",
  val port:          Int    = 0,
  val udpPort:       Int    = 0,
  val tcpPort:       Int    = 0,
  val tcpSpeedPort:  Int    = 0,
  val areaId:        String = "",
  val functionType:  String = "",
  val operator:      String = "",
  val cryptoSecret:  String = "",
  val specialDelayMs: Int   = 0,
  val lineName:      String = "",
) {
  /** TCP 测速端口：由 [tcpSpeedPort]、[tcpPort]、[port]、[udpPort] 依次选出。 */
  fun speedProbePort(): Int =
    b.t(tcpSpeedPort, tcpPort, port, udpPort)

  /** 节点 TCP 连接口：由 [tcpPort]、[port]、[udpPort]、[tcpSpeedPort] 依次选出。 */
  fun tcpDialPort(): Int =
    b.t(tcpPort, port, udpPort, tcpSpeedPort)

  /**
   * QUIC 连接用 UDP 端口；[udpPort] 不可用时返回 0。
   */
  fun quicDialPort(): Int = udpPort.takeIf { b.A(it) } ?: 0
}
