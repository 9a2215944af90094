/*
 * Lets a game view holder check whether a package name is installed, using its root view context's
 * package manager.
 */
package com.dornenor.speedclient

import com.dornenor.core.extensions.isPackageInstalled

/** 查询已安装包名的可见性判断，交由 core.extensions.isPackageInstalled 统一实现。 */
internal class GamePackageInfoLookup(
    private val holder: GameLibrarySectionAdapter.GameViewHolder
) : (String) -> Boolean {
    override fun invoke(p1: String) =
        holder.binding.root.context.packageManager.isPackageInstalled(p1)
}
