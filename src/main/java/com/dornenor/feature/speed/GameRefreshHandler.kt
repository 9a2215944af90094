/*
 * A row callback that passes the tapped game to the fragment's download entry and does nothing
 * else.
 */
package com.dornenor.feature.speed

class GameRefreshHandler( private val fragment: SpeedListFragment) : (SpeedGame) -> Unit {

        /**
         * 列表行 - 打开游戏下载入口。
         */
        override fun invoke(game: SpeedGame)  {
            fragment.openGameDownload(game)
        }
    }
