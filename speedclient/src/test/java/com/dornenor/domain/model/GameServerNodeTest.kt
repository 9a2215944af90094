/*
 * The dial-port rules of a server node: each kind of port is the first usable one of its four
 * candidates, and QUIC has no port when the UDP port is unusable.
 */
package com.dornenor.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test

class GameServerNodeTest {
    @Test
    fun dialPortsFallBackInTheirOwnOrderAndSkipUnusablePorts() {
        val node = GameServerNode(port = 443, udpPort = 70000, tcpPort = 0, tcpSpeedPort = 8081)
        assertEquals(8081, node.speedProbePort())
        assertEquals(443, node.tcpDialPort())
        assertEquals(0, node.quicDialPort())
        assertEquals(0, GameServerNode().tcpDialPort())
    }
}
