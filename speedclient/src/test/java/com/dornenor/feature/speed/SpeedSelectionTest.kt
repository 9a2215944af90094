/*
 * The speed screens' server choice: an endpoint comes from the first source with a usable host and
 * port (game, core-policy servers, the server directory, then the area servers), and the list's
 * SpeedGame turns into the detail's Game with the same area and method choice.
 */
package com.dornenor.feature.speed

import com.alipay.security.mobile.module.d.d
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameCorePolicy
import com.dornenor.domain.model.GameServer
import com.dornenor.domain.model.GameServerNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class SpeedSelectionTest {
    @After
    fun clearCache() = MemoryCache.putServerNodes(emptyList())

    @Test
    fun choosingAServerPicksTheFirstUsablePort() {
        val game = Game(
            id = "g1",
            corePolicy = GameCorePolicy(servers = listOf(GameServerNode(serverId = "s1", host = "node.test", udpPort = 70000))),
            areas = listOf(
                GameArea(id = "a1", name = "亚服", servers = listOf(
                    GameServer(id = "s2", ip = "area.test", port = 0),
                    GameServer(id = "s3", ip = "area3.test", port = 9001),
                )),
            ),
        )
        // The policy node's UDP port is out of range and s2 has none, so s3 is the first usable one.
        assertEquals(ResolvedVpnEndpoint("area3.test", 9001, "areas.servers"), findServerEndpoint(game, null))
        // An id the directory knows is answered from the directory's QUIC port.
        MemoryCache.putServerNodes(listOf(GameServerNode(serverId = "s9", host = "dir.test", udpPort = 7000)))
        assertEquals(ResolvedVpnEndpoint("dir.test", 7000, "AppDataCache.servers"), findServerEndpoint(game, "s9"))
        // A game-level host with a usable port wins over every other source.
        assertEquals("game", findServerEndpoint(game.copy(serverHost = "g.test", serverPort = 443), "s9").source)
        // Nothing usable for an unknown id.
        assertEquals(ResolvedVpnEndpoint(source = "empty"), findServerEndpoint(game, "nope"))
    }

    @Test
    fun aListedGameKeepsItsAreaAndMethodChoiceOnTheWayToTheDetail() {
        val game = Game(
            id = "g1", name = "游戏", isFree = true, accMethod = 0, tunnelServerIds = listOf("t1"),
            areas = listOf(GameArea(id = "a1", name = "亚服"), GameArea(id = "a2", name = "美服")),
        )
        val listed = d.H(game, false, true)
        // No preference: the first area; mask 0 narrowed by the tunnel-only servers gives "智能".
        assertEquals(listOf("a1", "亚服", "2", "智能"),
            listOf(listed.selectedAreaId, listed.selectedAreaName, listed.selectedAccMethodId, listed.selectedAccMethodName))
        assertEquals("1", listed.isFree)
        val back = d.G(listed.copy(selectedAreaId = "a2"))
        assertEquals(listOf("t1"), back.tunnelServerIds)
        assertEquals("美服", back.resolveSelection(preferredAreaId = "a2").areaName)
    }
}
